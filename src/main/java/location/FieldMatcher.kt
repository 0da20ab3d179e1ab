/*
 * Predicate that tells whether the flow held by a RequestFlow (kind 0) or a LocationFlowHolder
 * (any other kind) equals the given shared flow. The argument must match the kind, or the cast
 * throws.
 */
package location

import app.location2.LocationFlowHolder
import kotlinx.coroutines.flow.MutableSharedFlow
import order.request.RequestFlow

class FieldMatcher(
    private val expected: MutableSharedFlow<Any?>,
    private val kind: Int
) : (Any?) -> Any? {
    private val target: Any? get() = (expected) as Any?
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0
            -> {
                (arg as RequestFlow).flow == target
            }
            1
            -> {
                (arg as LocationFlowHolder).flow == target
            }
            else -> {
                (arg as LocationFlowHolder).flow == target
            }
        }
    }
}
