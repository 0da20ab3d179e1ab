/*
 * Holds the state shared by DrawableContainer instances: the child drawables with their state
 * sets, cached size, padding and opacity, and tint and color filter settings. A child is either a
 * mutated Drawable in drawables or, until first needed, a ConstantState in constantStates under
 * the same index. getChild turns one pending entry into a drawable and createAllChildren turns all
 * of them, each getting the owner as callback. The copying constructor turns orig's children into
 * pending states where it can and shares its stateSets and int caches, and newDrawable builds a
 * new container on this state.
 */
package drawables

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.Drawable.ConstantState
import android.os.Build
import android.util.SparseArray
import android.util.StateSet
import androidx.collection.LongSparseArray
import collection.DeletedMarker
import collection.SparseIntMap

class DrawableContainerState(
    orig: DrawableContainerState?,
    owner: DrawableContainer,
    res: Resources?
) : ConstantState() {

    @JvmField
    var mutated = false

    @JvmField
    var constantSizeComputed = false

    @JvmField
    var variablePadding = true

    @JvmField
    var opacity: Int = 0

    @JvmField
    var alpha: Int = 0

    /**
     * The owner container, attached as callback to each child that addChild, getChild or
     * createAllChildren stores, so the children's invalidation calls reach it.
     */
    @JvmField
    val callback: Drawable.Callback = owner

    @JvmField
    var resources: Resources? = res ?: orig?.resources

    @JvmField
    var density: Int

    @JvmField
    var changingConfigurations = 0

    @JvmField
    var childChangingConfigurations = 0

    @JvmField
    var checkedConstantState = false

    @JvmField
    var checkedPadding = false

    @JvmField
    var layoutDirection = 0

    @JvmField
    var autoMirrored = false

    @JvmField
    var colorFilter: ColorFilter? = null

    @JvmField
    var hasColorFilter = false

    @JvmField
    var tintList: ColorStateList? = null

    @JvmField
    var tintMode: PorterDuff.Mode? = null

    @JvmField
    var hasTintList = false

    @JvmField
    var hasTintMode = false

    /**
     * Parallel to drawables, entry i belonging to child i. A copy holds orig's array object
     * itself, until addChild grows it into a fresh array.
     */
    @JvmField
    var stateSets: Array<IntArray?>

    /**
     * Slots 0 until numChildren hold the children, and a null slot is a child still pending in
     * constantStates. The array can be longer than numChildren because addChild grows it ten slots
     * at a time.
     */
    @JvmField
    var drawables: Array<Drawable?>

    @JvmField
    var numChildren = 0

    @JvmField
    var constantStates: SparseArray<ConstantState>? = null

    @JvmField
    var constantPadding: Rect? = null

    @JvmField
    var hasPadding = false

    /**
     * The four constant sizes are the largest intrinsic and minimum sizes over all children,
     * filled by computeConstantSize and valid while computedConstantSize is true.
     */
    @JvmField
    var constantWidth = 0

    @JvmField
    var constantHeight = 0

    @JvmField
    var constantMinimumWidth = 0

    @JvmField
    var constantMinimumHeight = 0

    @JvmField
    var computedConstantSize = false

    @JvmField
    var hasOpacity = false

    @JvmField
    var constantOpacity: Int = 0

    @JvmField
    var checkedOpacity = false

    /**
     * Both caches are handed by reference to every copy, so copies read and write the same
     * instances.
     */
    @JvmField
    var growableIntCache: LongSparseArray<Long>

    @JvmField
    var sparseIntMap: SparseIntMap

    /**
     * Appends at index numChildren and returns that index. Example: with ten children in a
     * ten-slot array, pos is 10, both arrays grow to 20 with the first ten entries copied, and the
     * child lands in slot 10.
     */
    fun addChild(dr: Drawable): Int {
        val pos = numChildren
        if (pos >= drawables.size) {
            // Grow both child arrays by ten slots
            val newSize = pos + 10
            val newDrawables = arrayOfNulls<Drawable>(newSize)
            System.arraycopy(drawables, 0, newDrawables, 0, pos)
            drawables = newDrawables
            val newStateSets = arrayOfNulls<IntArray>(newSize)
            System.arraycopy(stateSets, 0, newStateSets, 0, pos)
            stateSets = newStateSets
        }

        // Mutated so changes made through the container don't reach other drawables sharing its
        // constant state, and hidden until the container shows it.
        dr.mutate()
        dr.setVisible(
            /* visible= */
            false,
            /* restart= */
            true
        )
        dr.callback = callback
        drawables[pos] = dr
        numChildren++
        childChangingConfigurations = childChangingConfigurations or dr
            .changingConfigurations
        // A new child can change opacity, padding, size and constant-state support, so every
        // cached result is marked stale.
        hasOpacity = false
        checkedOpacity = false
        constantPadding = null
        hasPadding = false
        computedConstantSize = false
        checkedConstantState = false

        return pos
    }

    /**
     * Example: children of 24x24 and 48x16 give width 48 and height 24. Width and height start at
     * -1, so they stay -1 with zero children or when no child reports an intrinsic size; the
     * minimums start at 0.
     */
    fun computeConstantSize() {
        computedConstantSize = true

        createAllChildren()

        val N = numChildren
        val drawables = drawables
        constantHeight = -1
        constantWidth = constantHeight
        constantMinimumHeight = 0
        constantMinimumWidth = 0
        for (i in 0 until N) {
            val dr = drawables[i]!!
            val s = dr.intrinsicWidth
            if (s > constantWidth) {
                constantWidth = s
            }
            val h = dr.intrinsicHeight
            if (h > constantHeight) {
                constantHeight = h
            }
            val m = dr.minimumWidth
            if (m > constantMinimumWidth) {
                constantMinimumWidth = m
            }
            val n = dr.minimumHeight
            if (n > constantMinimumHeight) {
                constantMinimumHeight = n
            }
        }
    }

    /**
     * Builds each pending child as getChild does: newDrawable with resources, the stored layout
     * direction on API 23 and later, mutate, then the owner as callback. Clearing constantStates
     * afterwards makes a repeated call do nothing.
     */
    fun createAllChildren() {
        val cs = constantStates
        if (cs != null) {
            val N = cs.size()
            for (i in 0 until N) {
                val index = cs.keyAt(i)
                val state = cs.valueAt(i)
                val drawable = state.newDrawable(resources)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    androidx.core.graphics.drawable.DrawableCompat.setLayoutDirection(drawable, layoutDirection)
                }
                val prepared = drawable.mutate()
                prepared.callback = callback
                drawables[index] = prepared
            }
            constantStates = null
        }
    }

    /**
     * For a slot still pending it asks the ConstantState, so no drawable is created just to
     * answer.
     */
    override fun canApplyTheme(): Boolean {
        val N = numChildren
        val drawables = drawables
        for (i in 0 until N) {
            val dr = drawables[i]
            if (dr != null) {
                if (dr.canApplyTheme()) {
                    return true
                }
            } else {
                val state = constantStates!![i]
                if (state != null && state.canApplyTheme()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the live child, or builds it from its pending ConstantState, stores it and removes
     * the entry so it is built only once. Dropping the map when it empties keeps null meaning
     * nothing pending. Returns null when index is neither live nor pending.
     */
    fun getChild(index: Int): Drawable? {
        drawables[index]?.let { return it }

        constantStates?.let { cs ->

            val keyIndex = cs.indexOfKey(index)
            if (keyIndex >= 0) {
                val drawable = cs.valueAt(keyIndex).newDrawable(resources)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    androidx.core.graphics.drawable.DrawableCompat.setLayoutDirection(drawable, layoutDirection)
                }
                val prepared = drawable.mutate()
                prepared.callback = callback
                drawables[index] = prepared
                cs.removeAt(keyIndex)
                if (cs.size() == 0) {
                    constantStates = null
                }
                return prepared
            }
        }

        return null
    }

  /**
   * Gives 0 for a negative index, for a negative keyIndex from the lookup, and for a slot holding
   * the DELETED marker; otherwise the stored value.
   */
  fun getCachedInt(index: Int): Int {

    if (index < 0) return 0

    val map = sparseIntMap
    var value: Any? = 0
    val keyIndex = m0.a_2.a(map.keys, map.size, index)
    if (keyIndex >= 0) {
      val stored = map.values[keyIndex]
      if (stored !== DeletedMarker.DELETED) {
        value = stored
      }
    }
    return value as Int
  }

    /**
     * Scans children in the order added, so an earlier child wins over a later one that also
     * matches; -1 when none matches.
     */
    fun indexOfStateSet(stateSet: IntArray): Int {
        val stateSets = stateSets
        val N = numChildren
        for (i in 0 until N) {
            if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                return i
            }
        }
        return -1
    }

    override fun getChangingConfigurations(): Int {
        return changingConfigurations or childChangingConfigurations
    }

    override fun newDrawable(): Drawable {
        return DrawableContainer(this, null)
    }

    /**
     * Each call builds a new container on this same state object, passing res on to it.
     */
    override fun newDrawable(res: Resources?): Drawable {
        return DrawableContainer(this, res)
    }

    init {
        // Example: orig density 320 with res null keeps 320; a res with densityDpi 480 gives 480
        // whatever orig had; 0 from both falls back to 160.
        var resolvedDensity = orig?.density ?: 0
        if (res != null) {
            resolvedDensity = res.displayMetrics.densityDpi
        }
        if (resolvedDensity == 0) {
            resolvedDensity = 160
        }
        this.density = resolvedDensity

        if (orig != null) {
            changingConfigurations = orig.changingConfigurations
            childChangingConfigurations = orig.childChangingConfigurations
            checkedConstantState = true
            checkedPadding = true

            mutated = orig.mutated

            constantSizeComputed = orig.constantSizeComputed

            variablePadding = orig.variablePadding
            opacity = orig.opacity
            alpha = orig.alpha

            layoutDirection = orig.layoutDirection
            autoMirrored = orig.autoMirrored

            colorFilter = orig.colorFilter
            hasColorFilter = orig.hasColorFilter
            tintList = orig.tintList
            tintMode = orig.tintMode
            hasTintList = orig.hasTintList
            hasTintMode = orig.hasTintMode

            // Padding and sizes are pixel values tied to density, so they carry over only when the
            // densities match and otherwise stay unset.
            if (orig.density == density) {
                // The density is the same, we can safely copy the transient
                // properties as well.
                if (orig.hasPadding) {
                    constantPadding = orig.constantPadding?.let { Rect(it) }
                    hasPadding = true
                }
                if (orig.computedConstantSize) {
                    constantWidth = orig.constantWidth
                    constantHeight = orig.constantHeight
                    constantMinimumWidth = orig.constantMinimumWidth
                    constantMinimumHeight = orig.constantMinimumHeight
                    computedConstantSize = true
                }
            }

            if (orig.hasOpacity) {
                constantOpacity = orig.constantOpacity
                hasOpacity = true
            }
            checkedOpacity = orig.checkedOpacity

            val origDr = orig.drawables
            drawables = arrayOfNulls(origDr.size)
            numChildren = orig.numChildren

            // Cloned so that getChild removing entries here leaves orig's pending children
            // unchanged.
            val origCs = orig.constantStates
            if (origCs != null) {
                constantStates = origCs.clone()
            } else {
                constantStates = SparseArray(numChildren)
            }

            val N = numChildren
            // Each live child of orig that has a ConstantState becomes a pending entry, later
            // built as a separate drawable; a child without one is stored here as the same
            // instance orig holds.
            for (i in 0 until N) {
                val drawable = origDr[i]
                if (drawable != null) {
                    val constantState = drawable.constantState
                    if (constantState != null) {
                        constantStates!!.put(i, constantState)
                    } else {
                        drawables[i] = origDr[i]
                    }
                }
            }
        } else {
            drawables = arrayOfNulls(10)
            numChildren = 0
        }

        stateSets = orig?.stateSets ?: arrayOfNulls(drawables.size)

        if (orig != null) {
            growableIntCache = orig.growableIntCache
            sparseIntMap = orig.sparseIntMap
        } else {
            growableIntCache = LongSparseArray<Long>()
            sparseIntMap = SparseIntMap()
        }
    }
}
