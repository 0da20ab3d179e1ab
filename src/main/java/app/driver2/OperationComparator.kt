package app.driver2

import app.model3.OperationBase

/**
 * Orders balance-history operations newest first, by operation date. kind only tells which list
 * is being sorted (0 the plain history, 1 the flat commented list, 2 the grouped list); the order
 * is the same for all three.
 */
class OperationComparator(val kind: Int) : Comparator<OperationBase> {

    override fun compare(a: OperationBase, b: OperationBase): Int =
        b.operationDate.compareTo(a.operationDate)
}
