// Stand-in for a library helper, as the merged helpers in app/util/common/CommonUtils.kt use it,
// that finishes an observer at once: it is told the source completed, with no result.
package currency

import binding.ActivityFotoapparatBinding

object Currency {
    @JvmStatic
    fun complete(observer: ActivityFotoapparatBinding) {
        observer.onComplete()
    }
}
