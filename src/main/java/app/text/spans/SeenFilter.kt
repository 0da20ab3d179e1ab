/*
 * Acts as a predicate over a shared set. Mode 0 passes each string the first time it is added. Any
 * other mode passes message items whose dbId is already in the set.
 */
package app.text.spans

import app.coroutines3.MessageItem

class SeenFilter(private val seen: HashSet<Any>, private val mode: Int) : ((Any) -> Boolean) {
    override fun invoke(arg: Any): Boolean {
        return when (mode) {
            0 -> {
                val str = arg as String
                return seen.add(str)
            }
            else -> {
                val item = arg as MessageItem
                return seen.contains(item.message.dbId)
            }
        }
    }
}
