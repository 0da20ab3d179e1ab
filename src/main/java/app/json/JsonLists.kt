package app.json

import org.json.JSONObject

/** An empty list to fill from the array under [key], sized for it when there is one. */
fun <T> JSONObject.emptyListFor(key: String): ArrayList<T> = ArrayList(optJSONArray(key)?.length() ?: 0)
