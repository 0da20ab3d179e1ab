/*
 * Defines equality for a key: the same data instance and an equal extra value.
 */
package app.key

class TypedKey(what: FailureCode, key: String?) : ApiResult(what, key) {
    override fun equals(other: Any?): Boolean {
        if (other is TypedKey) {
            if (other.data === data) {
                if (other.extra == extra) return true
            }
        }
        return false
    }
}
