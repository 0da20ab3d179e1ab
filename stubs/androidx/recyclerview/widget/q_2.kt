// Stand-in for RecyclerView's diff diagonal record (shrunk to q_2 in the original build; the
// library keeps it internal): a run of matching items starting at old-list position [a];
// ItemComparator kind 15 orders these by [a].
package androidx.recyclerview.widget

class q_2(@JvmField val a: Int)
