package app.nav

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewpager.widget.ViewPager
import app.component.ComponentProvider
import app.dispatch4.Component
import app.dispatch4.ComponentContainer
import app.dispatch4.Qualified
import app.map.cluster.ClusterIconRenderer
import app.maps.HasPosition
import app.maps.ZoomPosition
import app.maps.render.MapRenderer
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.MMessageBox
import tgf.pult.design.view.PultButton
import kotlin.reflect.KClass

/**
 * One holder for several small jobs, told apart by [kind]. It keeps five untyped slots
 * ([host], [heading], [detail], [body], [panel]); each job reads them under its own names:
 * - the views of a screen or row (kinds 2 to 8): the root view and four children, with typed
 *   getters for the children that kind holds;
 * - a bottom-sheet holder ([KIND_SHEET]): the context, its callback, the adapter, the list and
 *   the dialog;
 * - a component container handed to a component factory ([KIND_CONTAINER]): the component being
 *   built and the container that answers its lookups;
 * - the item layer of a map ([KIND_MAP]): the context, the map renderer, the camera, the
 *   projection and the map's object collection, with the items drawn as markers;
 * - a string queue kept in shared preferences: the preferences, the key, the separator and the
 *   queue.
 */
class ActivityBinding2 : ComponentContainer {
    val kind: Int

    @JvmField
    var host: Any?

    @JvmField
    var heading: Any?

    @JvmField
    var detail: Any?

    @JvmField
    var body: Any?

    @JvmField
    var panel: Any?

    /** Views of one screen or row: the root first, then the four children of that [kind]. */
    constructor(root: View, first: View, second: View, third: View, fourth: View, kind: Int) {
        this.kind = kind
        host = root
        heading = first
        detail = second
        body = third
        panel = fourth
    }

    /** A bottom sheet of [activity]; the dialog, list and adapter are filled in when first shown. */
    constructor(activity: Context, callback: Any?) {
        kind = KIND_SHEET
        host = activity
        heading = callback
        detail = null
        body = null
        panel = null
    }

    /** The container that [component]'s factory reads its dependencies from. */
    constructor(component: Component, container: ComponentContainer) {
        kind = KIND_CONTAINER
        host = component
        heading = container
        detail = null
        body = null
        panel = null
    }

    /** The item layer of the map drawn by [binding2]. */
    constructor(activityContext: Context, binding2: MapRenderer, camera: Any?, yandexProjection: Any?, listener: Any?) {
        kind = KIND_MAP
        host = activityContext
        heading = binding2
        detail = camera
        body = yandexProjection
        panel = listener
    }

    // ----- Views of a screen or row -----

    val root: View
        get() = host as View

    val toolbar: MaterialToolbar
        get() = panel as MaterialToolbar

    val messageBox: MMessageBox
        get() = (if (kind == 2) heading else detail) as MMessageBox

    val recyclerView: androidx.recyclerview.widget.RecyclerView
        get() = (if (kind == 4 || kind == KIND_SHEET) body else panel) as androidx.recyclerview.widget.RecyclerView

    val progressView: View
        get() = body as View

    val pager: ViewPager
        get() = detail as ViewPager

    val tabs: View
        get() = body as View

    val tabLayout: TabLayout
        get() = body as TabLayout

    val contentFrame: View
        get() = heading as View

    val closeButton: View
        get() = heading as View

    val messageField: EditText
        get() = detail as EditText

    internal val actionButton: PultButton
        get() = heading as PultButton

    val cardView: View
        get() = heading as View

    val divider: Any?
        get() = heading

    val ratingView: Any?
        get() = detail

    val dateView: Any?
        get() = body

    val commentView: Any?
        get() = panel

    // ----- Bottom sheet and dialog holders -----

    var context: Any?
        get() = host
        set(value) {
            host = value
        }

    var callback: Any?
        get() = heading
        set(value) {
            heading = value
        }

    var phoneInput: Any?
        get() = detail
        set(value) {
            detail = value
        }

    var dialog: Any?
        get() = panel
        set(value) {
            panel = value
        }

    /** In the phone input dialog (views.PhoneInputDialog): the mask watcher of its phone field. */
    var maskWatcher: Any?
        get() = body
        set(value) {
            body = value
        }

    /** In the phone input dialog: its MessageDialog, the same slot as [dialog]. */
    val messageDialog: Any?
        get() = panel

    /** In a bottom sheet: the holder of the activity that opened it (the callback slot). */
    val activityHolder: Any?
        get() = heading

    /** In a bottom sheet: the adapter of its list. */
    var adapter: Any?
        get() = detail
        set(value) {
            detail = value
        }

    // ----- String queue in shared preferences -----

    var preferences: Any?
        get() = host
        set(value) {
            host = value
        }

    var key: Any?
        get() = heading
        set(value) {
            heading = value
        }

    var separator: Any?
        get() = detail
        set(value) {
            detail = value
        }

    var queue: Any?
        get() = body
        set(value) {
            body = value
        }

    // ----- Component container -----

    private val container: ComponentContainer
        get() = heading as ComponentContainer

    override fun <T> get(type: Class<T>): Any? = container.get(type)

    override fun get(key: Qualified<*>): Any? = container.get(key)

    override fun <T> getProvider(type: Class<T>): ComponentProvider<T> = container.getProvider(type)

    override fun <T> setOf(type: Class<T>): Set<T> = container.setOf(type)

    /** The instance filed under the qualified [key]. */
    fun getInstance(key: Qualified<*>): Any? = container.get(key)

    /** Every instance contributed for [type]. */
    fun <T> collectAll(type: Class<T>): Set<T> = container.setOf(type)

    // ----- Item layer of a map -----

    private val items = ArrayList<HasPosition>()
    private val drawn = LinkedHashMap<HasPosition, ZoomPosition>()
    private var clusterRenderer: ClusterIconRenderer? = null
    private var batchDepth = 0
    private var mapLoaded = false

    /** Called with an item whose marker was tapped. */
    var clusterItemClickListener: Function1<Any?, Any?>? = null
        private set

    /** Called with a group of items whose marker was tapped. */
    var clusterClickListener: Function1<Any?, Any?>? = null
        private set

    fun setClusterRenderer(renderer: ClusterIconRenderer) {
        clusterRenderer = renderer
    }

    fun setClusterItemClickListener(listener: Function1<Any?, Any?>) {
        clusterItemClickListener = listener
    }

    fun setClusterClickListener(listener: Function1<Any?, Any?>) {
        clusterClickListener = listener
    }

    fun addItem(item: HasPosition) {
        items.add(item)
    }

    fun addDriver(item: HasPosition) {
        items.add(item)
    }

    fun addPosition(item: HasPosition) {
        items.add(item)
    }

    fun clearItems() {
        items.clear()
    }

    /** Takes every marker of this layer off the map and forgets the items. */
    fun clearMarkers() {
        if (drawn.isNotEmpty()) {
            (heading as MapRenderer).clear()
            drawn.clear()
        }
        items.clear()
    }

    /** Holds drawing back until the matching [endBatch]. */
    fun beginBatch() {
        batchDepth++
    }

    fun endBatch() {
        if (batchDepth > 0) batchDepth--
        if (batchDepth == 0) refresh()
    }

    fun onMapLoaded() {
        mapLoaded = true
        refresh()
    }

    fun redraw() = refresh()

    /** Draws a marker for each item that has none yet, once the map has loaded. */
    fun refresh() {
        if (batchDepth > 0) return
        val map = heading as? MapRenderer ?: return
        val renderer = clusterRenderer ?: ClusterIconRenderer(host as Context, map, 0).also { clusterRenderer = it }
        if (!mapLoaded && !map.isReady()) return
        for (item in items) {
            if (drawn.containsKey(item)) continue
            val marker = map.createMarker(renderer.createItemMarkerOptions(item, item.position)) ?: continue
            renderer.bindItemMarker(item, marker)
            drawn[item] = marker
        }
    }

    companion object {
        const val KIND_SHEET = 20
        const val KIND_CONTAINER = 21
        const val KIND_MAP = 22

        /**
         * A screen of pages (kind 3): its content frame, pager, tabs and toolbar, from [layout]
         * (the paid shifts screen unless told).
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, layout: Int = R.layout.activity_paid_shifts): ActivityBinding2 {
            val root = inflater.inflate(layout, null, false)
            fun child(id: Int): View = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return ActivityBinding2(root, child(R.id.content_layout), child(R.id.pager), child(R.id.tabs), child(R.id.toolbar), 3)
        }
    }
}

/**
 * The view model of [viewModelClass], made on the first read of value from the store, factory
 * and creation extras the three producers give.
 */
fun <VM : ViewModel> ActivityBinding2(
    viewModelClass: KClass<VM>,
    storeProducer: () -> Any?,
    factoryProducer: () -> Any?,
    extrasProducer: () -> Any?,
): Lazy<VM> = ViewModelLazy(
    viewModelClass,
    { storeProducer() as ViewModelStore },
    { factoryProducer() as ViewModelProvider.Factory },
    { extrasProducer() as CreationExtras },
)

/** As above, with the [factory] itself in place of its producer. */
fun <VM : ViewModel> ActivityBinding2(
    viewModelClass: KClass<VM>,
    storeProducer: () -> Any?,
    factory: ViewModelProvider.Factory,
    extrasProducer: () -> Any?,
): Lazy<VM> = ActivityBinding2(viewModelClass, storeProducer, { factory }, extrasProducer)
