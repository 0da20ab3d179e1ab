package app.json

import org.json.JSONArray

/** The indices of this array's elements from [start] to the end. */
fun JSONArray.jsonIndexIterator(start: Int): IntIterator = (start until length()).iterator()
