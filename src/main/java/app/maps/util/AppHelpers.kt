/*
 * Implements several callback and provider interfaces at once, and most methods are either empty
 * or hand straight to one platform or library call: a cached thread pool, ByteBuffer-backed media
 * sources, camcorder profile lookups and a new map holder per session. The card helpers treat the
 * holder's root view as a CardView and act on it directly. The companion turns integer codes into
 * enum constants by linear scan and starts the order documents screen. No method keeps state, so
 * calls may come in any order.
 */
package app.maps.util

import android.content.Context
import android.content.Intent
import android.media.CamcorderProfile
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import app.api.ViewCallbacks
import app.camera.BooleanPreferenceDelegate
import app.channel.ChannelProvider
import app.channel.ThreadFactories
import app.client.ClientListener
import app.coroutines3.DocumentType
import app.map4.MapHolder
import app.map4.Holder2Gis
import app.maps.MapViewOptions
import app.message.CategoryType
import app.order3.EntryKind
import session.SessionFactory
import app.source.ByteBufferSource
import app.source.MediaSourceProvider
import app.values.ValueListener
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity

class AppHelpers() : ValueListener,
    ChannelProvider, MediaSourceProvider, ClientListener, SessionFactory,
    ViewCallbacks {

    constructor(variant: Int) : this()

    override fun onDismiss() {
    }

    override fun onEvent(requestCode: Int, data: Any?) {
    }

    /**
     * The cached pool makes threads on demand and reuses idle ones; thread names come from the
     * pattern given to the named thread factory.
     */
    override fun createExecutor(): Any? = Executors.newCachedThreadPool(
        ThreadFactories.namedThreadFactory("grpc-okhttp-%d")
    )

    override fun shutdownExecutor(executor: Any) {
        // The argument must be the pool built by createExecutor, since anything not an
        // ExecutorService fails the cast; shutdown lets queued tasks finish but accepts no new
        // ones.
        val pool = executor as Executor
        (pool as ExecutorService).shutdown()
    }

    override fun setRetrieverSource(
        retriever: MediaMetadataRetriever,
        source: Any
    ) {
        // The source must be a ByteBuffer; any other type throws ClassCastException before the
        // retriever is touched.
        retriever.setDataSource(ByteBufferSource(source as ByteBuffer))
    }

    @Throws(IOException::class)
    override fun setExtractorSource(
        extractor: MediaExtractor,
        source: Any
    ) {
        // An IOException from the extractor goes on to the caller, as the annotation declares.
        extractor.setDataSource(ByteBufferSource(source as ByteBuffer))
    }

    override fun hasCamcorderProfile(cameraId: Int, profile: Int): Boolean {
        return CamcorderProfile.hasProfile(cameraId, profile)
    }

    override fun getCamcorderProfile(cameraId: Int, profile: Int): CamcorderProfile {
        return CamcorderProfile.get(cameraId, profile)
    }

    override fun createSession(context: Context, options: MapViewOptions?): MapHolder {
        // Each call builds a new holder, and a null options value is passed on unchanged.
        return Holder2Gis(context, options)
    }

    /**
     * The card (the holder's [BooleanPreferenceDelegate.rootView]) repaints its background only when
     * the radius changed, and recomputes its shadow padding in every case.
     */
    fun setCardRadius(holder: BooleanPreferenceDelegate, radius: Float) {
        (holder.rootView as CardView).radius = radius
    }

    /**
     * Setting the card's content padding again makes it recompute the padding its shadow needs:
     * none without compat padding, otherwise the shadow inset rounded up to whole pixels.
     */
    fun updateCardPadding(holder: BooleanPreferenceDelegate) {
        // Throws ClassCastException if the holder's root view is not a CardView.
        val cardView = holder.rootView as CardView
        // The current values are passed back, so the visible content padding stays as it is.
        cardView.setContentPadding(
            cardView.contentPaddingLeft,
            cardView.contentPaddingTop,
            cardView.contentPaddingRight,
            cardView.contentPaddingBottom
        )
    }

    override fun onFragmentAttached(fragment: FragmentActivity) {
    }

    companion object {

        @JvmStatic
        fun typeFromCode(code: Int): CategoryType {
            // The first constant whose code matches wins, and a code that no constant carries
            // yields SIMPLE rather than null.
            return CategoryType.values().firstOrNull { it.code == code } ?: CategoryType.SIMPLE
        }

        @JvmStatic
        fun statusFromCode(code: Int): EntryKind {
            // Same scan as above, with UNKNOWN for a code that matches nothing.
            return EntryKind.values().firstOrNull { it.code == code } ?: EntryKind.UNKNOWN
        }

        @JvmStatic
        fun enumFromCode(code: Int): PaymentType? {
            // Unlike the two lookups above there is no fallback, so callers must handle null.
            return PaymentType.values().firstOrNull { it.code == code }
        }

        @JvmStatic
        fun openOrderDocuments(context: Context, orderId: Long, docs: Collection<DocumentType>) {
            // A zero or negative order id, or an empty collection, starts nothing and reports
            // nothing.
            if (orderId > 0 && docs.isNotEmpty()) {
                // Document ids go in as an int array in the collection's iteration order, and the
                // resend flag is always false here.
                val intent = Intent(context, OrderDocumentsActivity::class.java)
                    .putExtra("EXTRA_ORDER_ID_LONG", orderId)
                    .putExtra("EXTRA_DOCS_IDS",
                        docs.map { it.id }.toIntArray())
                    .putExtra("EXTRA_IS_RESEND_BOOL", false)
                context.startActivity(intent)
            }
        }
    }
}
