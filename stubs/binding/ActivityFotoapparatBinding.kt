// Stand-in for a library's single-result observer as the merged helpers in
// app/util/common/CommonUtils.kt use it: it is handed one result, or told that the source
// completed without one.
package binding

interface ActivityFotoapparatBinding {
    /** Receives the source's result. */
    fun onResult(result: Any?)

    /** The source finished without a result. */
    fun onComplete()
}
