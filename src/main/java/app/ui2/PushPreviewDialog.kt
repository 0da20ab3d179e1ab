/*
 * Builds a push-message preview dialog from a DialogWrapper, or adapts a map and its object
 * manager to the MapObjectFactory, tap and drag interfaces, or simply keeps views, crash-reporting
 * parts or work components handed to other constructors. Every field is typed Any?, so each method
 * casts its fields to the types that one constructor stored, and on an instance built another way
 * those casts throw ClassCastException. In the map role, listener setters fill the untyped fields,
 * and the marker-click listener also receives drag events. A drag runs onDragBegin, then any
 * number of onDragMove calls, then onDragEnd, with the dragged marker held in dragMarker in
 * between.
 */
package app.ui2

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkDatabase

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicMarkableReference

import app.callbacks.IndexedCallback
import app.dgismap.DgisCircle
import app.dgismap.DgisMarker
import app.dgismap.DgisPolygon
import app.util.AppUtils
import app.dialogs.DialogWrapperAction
import app.dialogs.DocumentTypeClickListener
import app.holder.InstanceHolder
import app.lists.BoundedList
import app.map3.DragListener
import app.map3.PointListener
import app.tap.TapDefaults
import app.mapfactory.MapObjectFactory
import app.mapevents.CameraListener
import app.mapevents.MapEventListener
import app.maps.listener.MarkerClickListener
import app.maplisteners.PolylineListener
import app.maps.MapPolygon
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.MapPolygonOptions as PolygonOptions2
import app.maps.SessionCallbacks
import app.maps.ZoomPosition
import app.maputil.MapConverters
import app.message.NotificationItem
import app.order2.ResponseMappingReference
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import app.picker.DismissDispatcher
import com.google.firebase.crashlytics.internal.metadata.LogFileManager
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportDataCapture
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import com.google.firebase.crashlytics.internal.persistence.FileStore
import androidx.work.Configuration
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import androidx.work.impl.foreground.ForegroundProcessor
import com.google.firebase.crashlytics.internal.common.IdManager
import androidx.work.impl.model.WorkSpec
import androidx.work.WorkerParameters.RuntimeExtras

import ru.alneria.sdk.DGis
import ru.alneria.sdk.coordinates.Latitude
import ru.alneria.sdk.coordinates.Longitude
import ru.alneria.sdk.geometry.Elevation
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.map.Color
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.LogicalPixel
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapDirection
import ru.alneria.sdk.map.MapObjectManager
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.MarkerOptions
import ru.alneria.sdk.map.Opacity
import ru.alneria.sdk.map.Polygon
import ru.alneria.sdk.map.PolygonOptions
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.ZIndex
import ru.alneria.sdk.map.imageFromBitmap
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.edittext.PhoneMaskTextInputEditText

import tgf.pult.design.view.PultButton

/**
 * Shared holder for several roles; which constructor was used decides what each field holds.
 */
class PushPreviewDialog : MapObjectFactory, PointListener, DragListener {
    /**
     * Holds the views by position: the title label in host, the button in target, and so on down
     * to contentGroup in dragMarker.
     */
    constructor(rootLayout: FrameLayout, titleLabel: TextView, button: PultButton, messageLabel: TextView, separator: View,
                phoneEdit: PhoneMaskTextInputEditText, phoneInputLayout: TextInputLayout, contentGroup: ViewGroup) {
        host = titleLabel
        target = button
        titleView = messageLabel
        subtitleView = separator
        actionButton = phoneEdit
        tapListener = phoneInputLayout
        dragMarker = contentGroup
    }

    /**
     * Asks the map for objects rendered within TapDefaults.RADIUS of the tapped point; the result
     * arrives later through the IndexedCallback, which carries this instance and the point. Only
     * the map constructor puts a Map in host.
     */
    override fun onTap(point: ScreenPoint) {
        (host as Map).getRenderedObjects(point, TapDefaults.RADIUS)
            .onComplete(IndexedCallback(22, this, point), ResponseMappingReference(InstanceHolder.DEFAULT_INSTANCE, 24))
    }

    /**
     * Replaces any earlier camera-move listener; in the map role nothing else is kept in
     * actionButton.
     */
    override fun setOnCameraMoveListener(callback: CameraListener) {
        actionButton = callback
    }

    /**
     * Only accepts polygons returned by addPolygon, because it unwraps the DgisPolygon to reach
     * the map SDK object that was added.
     */
    override fun removePolygon(polygon: MapPolygon) {
        (target as MapObjectManager).removeObject((polygon as DgisPolygon).polygon)
    }

    /**
     * The listener must also implement MapEventListener, or the cast throws.
     */
    override fun setOnPolylineClickListener(listener: PolylineListener) {
        titleView = listener as MapEventListener
    }

    override fun removePolyline() {
        throw NullPointerException()
    }

    /**
     * Converts the app's marker options to the map SDK's options: elevation is fixed at 0,
     * rotation becomes the icon direction, and the marker is made visible without an appearance
     * animation.
     */
    override fun addMarker(options: MarkerOptions2): ZoomPosition {
        val marker = Marker(MarkerOptions(
            position = GeoPointWithElevation(Latitude(options.position.latitude), Longitude(options.position.longitude), Elevation(0.0f)),
            icon = imageFromBitmap(DGis.context(), options.bitmap),
            iconMapDirection = MapDirection(options.rotation),
            anchor = MapConverters.toAnchor(options.anchor),
            iconOpacity = Opacity(options.opacity),
            visible = true,
            draggable = options.isDraggable,
            zIndex = ZIndex(options.zIndex),
            animatedAppearance = false,
        ))
        (target as MapObjectManager).addObject(marker)
        // The wrapper keeps the SDK marker so that removeMarker can reach the same object later.
        return DgisMarker(marker)
    }

    /**
     * Only accepts circles wrapped in DgisCircle, whose inner circle is the object removed from
     * the manager.
     */
    override fun removeCircle(circle: SessionCallbacks) {
        (target as MapObjectManager).removeObject((circle as DgisCircle).circle)
    }

    /**
     * Stored in subtitleView, where onDragBegin, onDragMove and onDragEnd also look for a listener
     * to notify.
     */
    override fun setOnMarkerClickListener(listener: MarkerClickListener) {
        subtitleView = listener as MapEventListener
    }

    /**
     * The outer ring comes first and the holes follow in their given order, so options with two
     * holes yield three contours.
     */
    override fun addPolygon(options: PolygonOptions2): MapPolygon {
        val firstRing = MapConverters.toGeoPoints(options.points)
        val holes = options.holesPoints.map { MapConverters.toGeoPoints(it) }
        val points = listOf(firstRing).plus(holes)
        // The stroke width is divided by the system display density to turn pixels into logical
        // pixels, so 6 px at density 3.0 becomes 2 logical pixels.
        val polygon = Polygon(PolygonOptions(
            contours = points,
            color = Color(options.fillColor),
            strokeColor = Color(options.strokeColor),
            strokeWidth = LogicalPixel(options.strokeWidth / Resources.getSystem().displayMetrics.density)
        ))
        (target as MapObjectManager).addObject(polygon)
        return DgisPolygon(polygon)
    }

    /**
     * Expects a DgisMarker from addMarker; its inner SDK marker is removed from the manager.
     */
    override fun removeMarker(marker: ZoomPosition) {
        ((target as MapObjectManager)).removeObject((marker as DgisMarker).marker)
    }

    /**
     * Replaces any earlier camera-idle listener.
     */
    override fun setOnCameraIdleListener(callback: CameraListener) {
        tapListener = callback
    }

    /**
     * In the dialog role no constructor sets dragMarker, so this callback is the only value it
     * ever holds there.
     */
    fun setCallback(callback: DialogWrapperAction) {
        dragMarker = callback
    }

    /**
     * Keeps the seven views by position, from context in host down to preview in dragMarker.
     */
    constructor(context: ConstraintLayout, dox: View, title: FrameLayout, des1: View, des2: View, button: ViewGroup, preview: View) {
        host = context
        target = dox
        titleView = title
        subtitleView = des1
        actionButton = des2
        tapListener = button
        dragMarker = preview
    }

    /**
     * Each constructor assigns host and target exactly once.
     */
    val host: Any?
    val target: Any?
    var titleView: Any? = null
    /**
     * The mutable fields start as null. The map constructor leaves all five unset until the
     * listener setters or a drag fill them.
     */
    var subtitleView: Any? = null
    var actionButton: Any? = null
    var tapListener: Any? = null
    /**
     * In the map role, this holds the marker being dragged between onDragBegin and onDragEnd and
     * is null otherwise.
     */
    var dragMarker: Any? = null

    /**
     * Inflates the preview layout with no parent, so the root view carries no layout params from a
     * container.
     */
    constructor(context: Context) {
        host = context

        target = LayoutInflater.from(context)
            .inflate(
                R.layout.preview_push_message_dialog,
                null
            )
        titleView = (target as View).findViewById<TextView>(R.id.message_title)

        // The window params describe a wrap-content, translucent sub-panel window. It is neither
        // focusable nor touchable, so touches pass through to the windows below it.
        subtitleView = WindowManager.LayoutParams()
        (subtitleView as WindowManager.LayoutParams).setTitle(PushPreviewDialog::class.java.simpleName)
        (subtitleView as WindowManager.LayoutParams).packageName = context.packageName
        (subtitleView as WindowManager.LayoutParams).type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
        (subtitleView as WindowManager.LayoutParams).width = WindowManager.LayoutParams.WRAP_CONTENT
        (subtitleView as WindowManager.LayoutParams).height = WindowManager.LayoutParams.WRAP_CONTENT
        (subtitleView as WindowManager.LayoutParams).format = PixelFormat.TRANSLUCENT
        (subtitleView as WindowManager.LayoutParams).windowAnimations = R.style.Animation_Push_Dialog
        (subtitleView as WindowManager.LayoutParams).flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // The Rect and the two IntArray(2) buffers start empty; each array is sized for one x/y
        // pair.
        actionButton = Rect()
        tapListener = IntArray(2)

        dragMarker = IntArray(2)
    }

    /**
     * Builds the dialog using the DialogWrapper as its context and theme owner, and keeps the
     * wrapper in host for showMessage.
     */
    constructor(dialogWrapper: DialogWrapper) {
        host = dialogWrapper
        target = Dialog(dialogWrapper, R.style.DialogFullBackgroundTheme)
        // The window is checked for null before the transparent background is set, so a dialog
        // without a window skips this step.
        if ((target as Dialog).window != null) (target as Dialog).window!!
            .setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // The animation style is set only when both the window and its attributes exist. The
        // no-title feature below must be requested before setContentView, because Android rejects
        // feature requests once content is added.
        if ((target as Dialog).window != null && (target as Dialog).window!!.attributes != null) (target as Dialog).window!!
            .attributes.windowAnimations = R.style.Animation_Dialog
        (target as Dialog).requestWindowFeature(Window.FEATURE_NO_TITLE)
        (target as Dialog).setContentView(R.layout.dialog_push_message_preview)

        (target as Dialog).setOnDismissListener(DismissDispatcher(this, 4))

        // The attributes are copied, centred and assigned back so the window applies the new
        // gravity; if there is no window, nothing changes.
        val window = (target as Dialog).window
        val wlmp = window?.attributes
        wlmp?.gravity = Gravity.CENTER
        window?.attributes = wlmp

        // The views are looked up after setContentView and may be null, which is why showMessage
        // checks titleView and subtitleView before using them.
        titleView =
            (target as Dialog).findViewById<FontableTextView>(R.id.txt_title)
        subtitleView =
            (target as Dialog).findViewById<FontableTextView>(R.id.txt_description)
        // The OK button is kept in actionButton so that showMessage can show it, hide it or set
        // its text.
        val okButton = (target as Dialog).findViewById<PultButton>(R.id.btn_ok)
        actionButton = okButton

        (target as Dialog).findViewById<View>(R.id.btn_close)?.setOnClickListener(DocumentTypeClickListener(this, 0))
        // Close and OK use the same DocumentTypeClickListener type bound to this instance, told
        // apart by the second argument.
        okButton?.setOnClickListener(DocumentTypeClickListener(this, 1))
    }

    /**
     * Stores the crash-reporting components by position, from reportBuilder in host to idRecord in
     * dragMarker.
     */
    constructor(reportBuilder: CrashlyticsReportDataCapture, reportStore: CrashlyticsReportPersistence, reportSender: DataTransportCrashlyticsReportSender, logBuffer: LogFileManager,
                session: CrashlyticsAppQualitySessionsSubscriber, uploader: CrashlyticsWorkers, metadata: UserMetadata, idRecord: IdManager) {
        host = reportBuilder
        target = reportStore
        titleView = reportSender
        subtitleView = logBuffer
        actionButton = uploader
        tapListener = metadata
        dragMarker = idRecord
    }

    /**
     * The divider goes into target out of parameter order; the two lists fill titleView and
     * subtitleView.
     */
    constructor(root: LinearLayout, firstList: RecyclerView, secondList: RecyclerView, listContainer: LinearLayout,
                divider: View, toolbar: MaterialToolbar, emptyText: FontableTextView) {
        host = root
        titleView = firstList
        subtitleView = secondList
        actionButton = listContainer
        target = divider
        tapListener = toolbar
        dragMarker = emptyText
    }

    /**
     * Sets only the map and its object manager, which every add, remove, tap and drag method casts
     * host or target back to.
     */
    constructor(dgisMap: Map, mapObjectManager: MapObjectManager) {
        host = dgisMap
        target = mapObjectManager
    }

    constructor(id: String, fileStore: FileStore, worker: CrashlyticsWorkers) {
        // The key maps and the metadata store are internal to the crash reporter: its UserMetadata
        // keeps them, and the two key maps are read back from it.
        val metadata = UserMetadata(id, fileStore, worker)
        // Custom keys go in subtitleView and internal keys in actionButton, both read from the
        // same metadata store kept in host.
        subtitleView = metadata.customKeys
        actionButton = metadata.internalKeys
        // The log-entry list starts empty, with maxSize set to 128.
        val entries = BoundedList()
        entries.items = ArrayList()
        entries.maxSize = 128
        tapListener = entries
        // Starts holding null and unmarked.
        dragMarker = AtomicMarkableReference<Any?>(null, false)
        titleView = id
        host = metadata
        target = worker
    }

    /**
     * Keeps the application context rather than the context passed in, next to the work
     * configuration, executor, foreground processor, database, spec and tags.
     */
    constructor(context: Context, configuration: Configuration, workTaskExecutor: TaskExecutor,
                foregroundProcessor: ForegroundProcessor, workDatabase: WorkDatabase, workSpec: WorkSpec,
                tags: ArrayList<String>) {
        target = configuration
        titleView = workTaskExecutor
        subtitleView = foregroundProcessor
        actionButton = workDatabase
        tapListener = workSpec
        dragMarker = tags
        host = context.applicationContext
        RuntimeExtras()
    }

    /**
     * Works only on an instance from the DialogWrapper constructor, since host is cast to a
     * non-null DialogWrapper. The push is kept in tapListener before the dialog is shown.
     */
    fun showMessage(push: NotificationItem) {
        var title = push.title
        val dialog = target as Dialog?
        val button = actionButton as PultButton?
        val view = host as DialogWrapper

        AppUtils.logScreenView(view, "PreviewPushMessageDialog")

        tapListener = push
        if (dialog != null) {
            // A failure to show is printed and swallowed, so the title, text and button below are
            // still set.
            try {
                if (!dialog.isShowing) {
                    dialog.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (titleView != null) {
            // Only an empty title is replaced by the generic push-notification string; a title of
            // spaces is kept as it is.
            if (title.isEmpty()) {
                title = view.getString(R.string.push_notification)
            }
            (titleView as FontableTextView).setText(title)
        }
        if (subtitleView != null) {
            (subtitleView as FontableTextView).setText(push.text)
        }
        // Tests the bit of value 2 in startTime. A value of 6 gives 6 and 2 = 2, so the button is
        // shown with a fixed string resource; a value of 5 gives 0, so the button is hidden.
        if (push.startTime and 2L != 0L) {
            if (button != null) button.visibility = View.VISIBLE
            if (button != null) button.setText(2131951776)
        } else {
            if (button != null) button.visibility = View.GONE
        }
    }

    /**
     * Only SDK markers start a tracked drag; for any other object dragMarker is left unchanged.
     * Each drag wraps the marker in a new DgisMarker.
     */
    override fun onDragBegin(data: DragBeginData) {
        val mapObject = data.item.item
        if (mapObject is ru.alneria.sdk.map.Marker) {
            val marker = DgisMarker(mapObject)
            dragMarker = marker
            // The drag callbacks go to the listener stored by setOnMarkerClickListener in subtitleView;
            // with none set, the drag still moves the marker.
            marker.let { (subtitleView as MapEventListener?)?.onMarkerDragStart(it) }
        }
    }

    /**
     * The listener is told first, then the marker is cleared, so later onDragMove calls without a
     * new onDragBegin do nothing.
     */
    override fun onDragEnd() {
        val marker = dragMarker as DgisMarker?
        if (marker != null) {
            (subtitleView as MapEventListener?)?.onMarkerDragEnd(marker)
        }
        dragMarker = null
    }

    /**
     * The screen point is projected to map coordinates clipped to the visible area, and the
     * elevation is reset to 0. The listener is called after the move, so it sees the new position.
     */
    override fun onDragMove(point: ScreenPoint) {
        val marker = dragMarker as DgisMarker?
        if (marker != null) {
            val mapPoint = (host as ru.alneria.sdk.map.Map).camera.projection.screenToMapClipped(point)
            marker.marker.position = GeoPointWithElevation(mapPoint, Elevation(0.0f))
            (subtitleView as MapEventListener?)?.onMarkerDrag(marker)
        }
    }
}
