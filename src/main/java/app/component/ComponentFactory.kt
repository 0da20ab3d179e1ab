/*
 * Gathers many unrelated callbacks and factories into one class. Its behaviour in create and
 * toString depends on the integer componentType given at construction. The companion helpers turn
 * colour and text values into button and text models, rejecting missing colours or texts with
 * IllegalArgumentException. They also build a coloured span and a one-segment path, and look up
 * digit events by name. Most interface methods do nothing, return a fixed value, or throw
 * UnsupportedOperationException, so a caller reaching one of the throwing methods gets an
 * exception.
 */
package app.component

import android.content.Context
import android.graphics.Path
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log

import com.google.android.gms.tasks.OnFailureListener

import app.tasks.EnterErrorView
import app.database.StringViewCommand
import app.database.MainTab
import app.util.ClearEvent
import app.util.StringJoiner
import app.util.HashStateHolder
import app.model2.BindingMap
import app.model2.ClassBinding
import app.translate.TaskScheduler
import app.translate.TranslateComponents
import app.translate.TranslateModule
import app.translate.TranslateSettings
import app.ui.ButtonModel
import app.ui.ButtonDetails
import app.ui.TextModel
import app.parser.PcrClock
import app.parser.ProtoParser
import app.text.spans.SpanWrapper
import app.camera.ButtonsBinding
import app.nav.ActivityBinding2
import app.location.LocationSource
import app.scroll.ScrollCallback
import app.listener.RowLongClickListener
import app.text.CustomSpannable
import app.creation.ExtrasProvider
import app.result.ResultCallback
import app.playback.PlaybackCallbacks
import app.sound.AnalyticsEvent
import location.LocationProvider
import view.hierarchy.ErrorState
import media.Decoder
import app.secondary.SecondaryComponent
import app.model.SecondaryComponentImpl
import app.model.BookOrderView
import app.model.DefaultHolder
import app.model.TaskStorage
import app.model.TaskFlowImpl
import app.model.ConfigComponent
import app.model.TranslateServiceImpl
import app.model.ComponentSettings
import app.model.SettingsModule
import app.model.TaskEnvironment
import app.model.ContainerConfig

// Factory class for creating different components based on factory type
class ComponentFactory(@JvmField val componentType: Int) :
    app.dispatch4.ComponentFactory,
    StringViewCommand,
    app.factory.ComponentFactory,
    EnterErrorView,
    PcrClock,
    ErrorState,
    OnFailureListener,
    ScrollCallback,
    ExtrasProvider,
    PlaybackCallbacks,
    ResultCallback
{
    companion object {
        @JvmStatic
        fun createTextBuilder(u: StringJoiner): ButtonsBinding {
            // Created with fixed constructor arguments. Only first is set here, and only when the
            // joiner's value is non-empty; otherwise first keeps its initial value.
            val buttons = ButtonsBinding(18, false)

            if (!TextUtils.isEmpty(u.getValue())) {
                val color = u.getValue()
                if (!TextUtils.isEmpty(color)) {
                    buttons.first = color
                }
            }

            return buttons
        }

        @JvmStatic
        fun buildButtonModel(u: StringJoiner, w: HashStateHolder): ButtonModel {
            // The default instance stands for no button details. In that case second is left as
            // createTextBuilder made it and no validation runs.
            val buttons = createTextBuilder(u)

            // if the HashStateHolder object is not the "empty" value
            if (w != HashStateHolder.getDefaultInstance()) {
                val color = if (!TextUtils.isEmpty(w.getColor())) w.getColor() else null
                var textModel: TextModel? = null

                // Build the text part only when the button has one
                if (w.hasText()) {
                    val text = w.getText()
                    // Empty strings are turned into null here, so TextModel only receives a
                    // non-empty text or null.
                    val value = if (!TextUtils.isEmpty(text.getText())) text.getText() else null
                    val textColor = if (!TextUtils.isEmpty(text.getColor())) text.getColor() else null
                    // The text colour is checked before the button colour, so a holder missing
                    // both fails with the text-colour message first.
                    if (TextUtils.isEmpty(textColor)) {
                        throw IllegalArgumentException("Text model must have a color")
                    }
                    textModel = TextModel(value, textColor)
                }
                // Both a color and a text are required
                if (!TextUtils.isEmpty(color) && textModel != null) {
                    buttons.second = ButtonDetails(textModel, color)
                } else if (TextUtils.isEmpty(color)) {
                    throw IllegalArgumentException("Button model must have a color")
                } else {
                    throw IllegalArgumentException("Button model must have text")
                }
            }

            // The casts fail at runtime if ButtonsBinding holds values of other types.
            return ButtonModel(buttons.first as String?, buttons.second as ButtonDetails?)
        }


        @JvmStatic
        fun buildTextModel(b: ClearEvent): TextModel {
            val color = if (!TextUtils.isEmpty(b.getColor())) b.getColor() else null
            val text = if (!TextUtils.isEmpty(b.getText())) b.getText() else null
            if (TextUtils.isEmpty(color)) {
                throw IllegalArgumentException("Text model must have a color")
            }
            return TextModel(text, color)
        }

        @JvmStatic
        fun createColoredText(text: Array<String>, i: Int): SpanWrapper {
            // The array is copied, so later changes by the caller do not reach the wrapper. The
            // int is used directly as the span's ARGB colour.
            return SpanWrapper(text.copyOf(), ForegroundColorSpan(i))
        }

        @JvmStatic
        fun createLinePath(f: Float, f1: Float, f2: Float, f3: Float): Path {
            // Builds a single straight segment from (f, f1) to (f2, f3), e.g. from (0, 0) to (10,
            // 5).
            val path = Path()
            path.moveTo(f, f1)
            path.lineTo(f2, f3)
            return path
        }

        @JvmStatic
        fun findDigitType(i: Int): AnalyticsEvent? {
            // Linear search by constant name: i = 3 matches a constant named DIGIT_3, and any i
            // without such a constant returns null.
            for (m in AnalyticsEvent.values()) { // Iterate through all digit types
                if (m.name == "DIGIT_$i") { // Check if the current type's name matches the input digit
                    return m // Return the type if found
                }
            }
            return null
        }
    }

    override fun createSecondaryComponent(context: Context): SecondaryComponent {
        return SecondaryComponentImpl()
    }

    fun isCustomSpannable(sequence: CharSequence): Boolean {
        return sequence is CustomSpannable
    }

    override fun onScrollLimit(position: Int, from: Int, to: Int, flag: Boolean) {
    }

    override fun onPlaybackChanged(listener: RowLongClickListener) {
    }

    override fun create(binding: ActivityBinding2): Any {
        when (componentType) {
            12 -> {
                // Type 12 wraps the set of all ClassBinding entries from the binding rather than a
                // single instance.
                val b = binding.setOf(ClassBinding::class.java)
                return BindingMap(b)
            }
            13 -> {
                // Type 13 still looks up BookOrderView, so a missing or mistyped binding fails
                // here even though the result is a fresh DefaultHolder.
                val b = binding.get(BookOrderView::class.java) as BookOrderView
                return DefaultHolder()
            }
            17 -> {
                val b = binding.get(TaskStorage::class.java) as TaskStorage
                val b2 = binding.get(TaskScheduler::class.java) as TaskScheduler
                return TaskFlowImpl(b, b2)
            }
            18 -> {
                // TaskStorage is passed as a provider here, unlike type 17, which receives the
                // instance itself.
                val b = binding.getProvider(TaskStorage::class.java)
                val b2 = binding.get(ConfigComponent::class.java) as ConfigComponent
                val b3 = binding.get(TranslateComponents::class.java) as TranslateComponents
                val b4 = binding.get(TranslateSettings::class.java) as TranslateSettings
                val b5 = binding.get(ContainerConfig::class.java) as ContainerConfig
                val b6 = binding.get(TaskScheduler::class.java) as TaskScheduler
                val b7 = binding.get(TaskEnvironment::class.java) as TaskEnvironment

                return TranslateModule(b, b2, b3, b4, b5, b6, b7)
            }
            else -> {
                // Every other type, including 3, builds a TranslateServiceImpl from six bindings.
                val b = binding.get(BookOrderView::class.java) as BookOrderView
                val b2 = binding.get(Context::class.java) as Context
                val b3 = binding.get(TranslateComponents::class.java) as TranslateComponents
                val b4 = binding.get(TranslateSettings::class.java) as TranslateSettings
                val b5 = binding.get(SettingsModule::class.java) as SettingsModule
                val b6 = binding.get(ComponentSettings::class.java) as ComponentSettings

                return TranslateServiceImpl(b, b2, b3, b4, b5, b6)
            }
        }
    }

    override fun canHandleFormat(p: Decoder): Boolean {
        return false
    }

    // Throws ClassCastException unless the argument is a MutableList; the list is emptied in
    // place.
    override fun clearList(o: Any) {
        (o as MutableList<*>).clear()
    }

    override fun createMainComponent(context: Context): LocationSource {
        return LocationProvider(context)
    }

    override fun throwUnsupported() {
        throw UnsupportedOperationException()
    }

    override fun toString(): String {
        return when (componentType) {
            // Only type 3 gets a fixed name; every other type uses the default Object string.
            3 -> "EmptyConsumer"
            else -> super.toString()
        }
    }

    override fun onTrackUpdated(b: app.database.ClearEvent) {
        throw UnsupportedOperationException()
    }

    override fun createTrack(i: Int, i1: Int): MainTab {
        throw UnsupportedOperationException()
    }

    override fun getCurrentTimeMillis(): Long {
        // Wall-clock time, so values can jump if the device clock is changed.
        return System.currentTimeMillis()
    }

    override fun accept(o: Any?) {
        // This is intentionally unimplemented
    }

    override fun onScrollProgress(position: Int, from: Int, to: Int, value: Int) {
    }

    override fun createSubtitleDecoder(p: Decoder): ProtoParser {
        // Together with canHandleFormat returning false, this factory accepts no format and fails
        // if asked to decode one anyway.
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    override fun getSupportLevel(p: Decoder): Int {
        return 1
    }

    override fun onResetCompleted() {
    }

    override fun onStopCompleted() {
    }

    override fun onStartCompleted() {
    }

    override fun onFailure(e: Exception) {
        // Failures are only logged, with no retry or rethrow.
        Log.e("OptionalModuleUtils", "Failed to check feature availability", e)
    }
}
