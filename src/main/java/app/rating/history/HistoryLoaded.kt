/*
 * Loaded state carrying the rating records; toString labels it as Data.
 */
package app.rating.history

import app.data.error.DateBase

data class HistoryLoaded(val history: List<DateBase>) : ChatAdapter() {
    override fun toString(): String {
        return "Data(history=$history)"
    }
}
