/*
 * Keeps one list of items that serves two roles, chosen by the constructor. With a MapRenderer it
 * holds map objects created from ZonePolygon data. With a StaggeredGridLayoutManager it holds the
 * Views of one grid column. The map path runs through setPolygons and remove; the grid path runs
 * through the offset and visibility lookups, which cast lm and the items to grid types. Each path
 * therefore works only on a tracker built for it. startCache and endCache use Int.MIN_VALUE to
 * mean not yet computed, and clearAll restores that state.
 */
package app.tiles

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.maps.MapPolygonOptions as PolygonOptions2
import app.maps.SessionAttachable
import app.maps.render.MapRenderer
import route.ZonePolygon

class StaggeredItemTracker : SwitchTaskRunnable {

    /**
     * Held as Any and cast at each use to whichever type the constructor received.
     */
    private val lm: Any

    private val items = ArrayList<Any>()

    /**
     * The lazily filled decorated start of the first view. In map mode it is passed to closed
     * polygons instead.
     */
    private var startCache: Int

    private var endCache: Int

    private var deletedSize: Int

    private val index: Int

    /**
     * Слой полилиний на карте
     */
    constructor(map: MapRenderer, startCache: Int, endCache: Int, deletedSize: Int, index: Int) {
        lm = map
        this.startCache = startCache
        this.endCache = endCache
        this.deletedSize = deletedSize
        this.index = index
    }

    /**
     * Колонка [StaggeredGridLayoutManager] с номером [index]
     */
    constructor(lm: StaggeredGridLayoutManager, index: Int) {
        this.lm = lm
        startCache = Int.MIN_VALUE
        endCache = Int.MIN_VALUE
        deletedSize = 0
        this.index = index
    }

    /**
     * Вычисляет конечную границу колонки по её последней view
     */
    fun updateLastEnd() {
        // Requires a non-empty list. The last item's decorated end along the layout orientation
        // becomes endCache.
        val view = items[items.size - 1] as View
        val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val slm = lm as StaggeredGridLayoutManager
        endCache = OrientationHelper.createOrientationHelper(slm, slm.orientation).getDecoratedEnd(view)
    }

    override fun addOverlay() = true

    override fun clearCache() = Unit

    override fun setPolygons(types: ArrayList<ZonePolygon>) {
        val map = lm as MapRenderer

        // Each previously created object goes through renderMapObject before the list is cleared,
        // so the list afterwards holds only this call's objects.
        items.forEach { item ->
            map.renderMapObject(item as SessionAttachable)
        }
        items.clear()

        types.forEach { polyline ->
            val visited = polyline.closed
            val option = PolygonOptions2(
                    polyline.points,
                    emptyList(),
                    if (visited) endCache else index,
                    if (visited) startCache else deletedSize,
                    5f
            )
            map.createCircle(option)
                    .let { persisted ->
                        items.add(persisted)
                    }
        }
    }

    /**
     * Удаляет все элементы колонки и сбрасывает вычисленные границы
     */
    fun clearAll() {
        items.clear()
        startCache = Int.MIN_VALUE
        endCache = Int.MIN_VALUE
        deletedSize = 0
    }

    /**
     * @return Позиция первого частично видимого элемента или [RecyclerView.NO_POSITION]
     */
    fun findFirstVisiblePosition(): Int {
        // With reverseLayout the first adapter item sits at the end of the list, so the scan runs
        // from the last index down.
        val shouldLayoutChildFromOpposite = (lm as StaggeredGridLayoutManager).reverseLayout
        return if (shouldLayoutChildFromOpposite) {
            findVisiblePosition(items.size - 1, -1)
        } else {
            findVisiblePosition(0, items.size)
        }
    }

    /**
     * @return Позиция последнего частично видимого элемента или [RecyclerView.NO_POSITION]
     */
    fun findLastVisiblePosition() : Int {
        val shouldLayoutChildFromOpposite = (lm as StaggeredGridLayoutManager).reverseLayout
        return if (shouldLayoutChildFromOpposite) {
            findVisiblePosition(0, items.size)
        } else {
            findVisiblePosition(items.size - 1, -1)
        }
    }

    /**
     * Scans from start toward endCache (exclusive), stepping +1 or -1. It returns the adapter
     * position of the first child that lies only partly inside the padded bounds. With bounds
     * 0..1000, a child at 900..1100 is returned, while one at 100..300 is fully visible and
     * skipped. The parameter shadows the field of the same name.
     */
    fun findVisiblePosition(start: Int, endCache: Int): Int {
        val lm = lm as StaggeredGridLayoutManager
        val orientation = OrientationHelper.createOrientationHelper(lm, lm.orientation)
        val boundsStart = orientation.startAfterPadding
        val boundsEnd = orientation.endAfterPadding
        val diff = if (endCache > start) 1 else -1
        var currentEnd = start
        while (currentEnd != endCache) {
            val child = items[currentEnd] as View
            val childStart: Int = orientation.getDecoratedStart(child)
            val childEnd: Int = orientation.getDecoratedEnd(child)
            // Элемент пересекается с видимой областью, но выходит хотя бы за одну её границу
            val startAdjacent: Boolean =
                    childStart <= boundsEnd
            val endAdjacent: Boolean =
                    childEnd >= boundsStart
            if (startAdjacent && endAdjacent && (childStart < boundsStart || childEnd > boundsEnd)) {
                return lm.getPosition(child)
            }
            currentEnd += diff
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Если конечный отступ не вычислен, то вычисляет его, иначе возвращает ранее вычисленный
     * @param defaultEnd Отступ для пустой колонки
     * @return Конечная граница колонки
     */
    fun getEndOffset(defaultEnd: Int): Int {
        // A cached end is reused. An empty column returns defaultEnd without caching it, so the
        // next call checks again.
        if (endCache != Int.MIN_VALUE) {
            return endCache
        } else if (items.size == 0) {
            return defaultEnd
        }
        updateLastEnd()
        return endCache
    }

    /**
     * Ищет ближайшую фокусируемую view от позиции [fromPosition] в направлении [toPosition]
     * (-1 — к началу колонки, иначе — к её концу)
     * @return Найденная view или null
     */
    fun findVisibleChild(fromPosition: Int, toPosition: Int): View? {
        var prev: View? = null
        val lm = lm as StaggeredGridLayoutManager
        // toPosition is only compared with -1; any other value scans from the end of the list.
        val reverse = (toPosition == -1)
        if (reverse) {
            // Walks from the list start and keeps the last focusable view before the first one at
            // or past fromPosition in layout order. For example, with positions 2, 5 and 8, no
            // reverseLayout and fromPosition 8, views 2 and 5 are taken, 8 stops the loop, and 5
            // is returned. An unfocusable view also stops the scan.
            for (i in 0 until items.size) {
                val item = items[i] as View
                if (lm.reverseLayout && lm.getPosition(item) <= fromPosition
                        || !lm.reverseLayout && lm.getPosition(item) >= fromPosition
                        || !item.hasFocusable()) {
                    break
                }
                prev = item
            }
        } else {
            // Mirrors the branch above: it walks from the end and stops at the first view at or
            // before fromPosition in layout order.
            for (i in items.size - 1 downTo 0) {
                val child = items[i] as View
                if (lm.reverseLayout && lm.getPosition(child) >= fromPosition
                        || !lm.reverseLayout && lm.getPosition(child) <= fromPosition
                        || !child.hasFocusable()) {
                    break
                }
                prev = child
            }
        }
        return prev
    }

    /**
     * Если стартовый отступ не вычислен, то вычисляет его, иначе возвращает ранее вычисленный
     * @param defaultStart Отступ для пустой колонки
     * @return Начальная граница колонки
     */
    fun getStartOffset(defaultStart: Int): Int {
        return if (startCache != Int.MIN_VALUE) {
            startCache
        } else if (items.size == 0) {
            defaultStart
        } else {
            val view = items[0] as View
            val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            // Computed once and cached until clearAll. An empty column returns defaultStart
            // without caching it.
            startCache = (lm as StaggeredGridLayoutManager).let { OrientationHelper.createOrientationHelper(it, it.orientation) }.getDecoratedStart(view)
            startCache
        }
    }

    /**
     * Does the same teardown as the start of setPolygons but adds nothing new. It needs a tracker
     * built with a MapRenderer.
     */
    override fun remove() {
        val map = lm as MapRenderer

        items.forEach { item ->
            map.renderMapObject(item as SessionAttachable)
        }
        items.clear()
    }
}
