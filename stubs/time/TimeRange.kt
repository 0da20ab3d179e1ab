// Stand-in for a library's deferred source as the merged helpers in app/util/common/CommonUtils.kt
// use it: it computes its one value when asked.
package time

fun interface TimeRange {
    fun result(): Any?
}
