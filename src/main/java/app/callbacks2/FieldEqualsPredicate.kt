/*
 * Predicate that matches an item whose name equals expected, casting it to NamedCallback when kind
 * is 0 and to DoOnMapReadyCallback otherwise.
 */
package app.callbacks2

import app.maps2.DoOnMapReadyCallback

class FieldEqualsPredicate(
    private val expected: String,
    private val kind: Int,
) : (Any?) -> Boolean {

    override fun invoke(item: Any?): Boolean {
        return when (kind) {
            0 -> (item as NamedCallback).name == expected
            else -> (item as DoOnMapReadyCallback).name == expected
        }
    }
}
