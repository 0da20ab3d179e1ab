// Stand-in for RecyclerView's prefetch task record (shrunk to A_2 in the original build; the
// library keeps it package-private): ItemComparator kind 16 orders these, those with a view [d]
// first, then immediate ones ([a]), then by [b] descending and [c] ascending.
package androidx.recyclerview.widget

class A_2 {
    /** Whether the prefetch must run now. */
    @JvmField
    var a: Boolean = false

    /** How fast the view scrolls; larger values are served first. */
    @JvmField
    var b: Int = 0

    /** How far the item lies from the visible area; nearer items are served first. */
    @JvmField
    var c: Int = 0

    /** The view the prefetch is for; null when the record is unused. */
    @JvmField
    var d: RecyclerView? = null
}
