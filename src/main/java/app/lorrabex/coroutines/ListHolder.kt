/*
 * Wraps a list and prints it as Data(data=...) from toString.
 */
package app.lorrabex.coroutines

data class ListHolder(val data: List<*>) : ImageHolder() {
    override fun toString(): String = "Data(data=$data)"
}
