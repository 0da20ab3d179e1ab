/*
 * Resolves drawable resource ids by name and memoizes every result in a process-wide map.
 */
package app.util2

import android.content.Context
import java.util.Collections
import java.util.HashMap

private val resourceIdCache: MutableMap<String, Int?> = Collections.synchronizedMap(HashMap())

fun Context.getDrawableId(id: String): Int? {
    val cacheKey = "drawable".plus(id)
    synchronized(resourceIdCache) {
        // This uses containsKey, not a null check, so a null cached after a thrown lookup is
        // returned without retrying.
        if (resourceIdCache.containsKey(cacheKey)) {
            return resourceIdCache[cacheKey]
        }
    }
    val resourceId = try {
        resources.getIdentifier(id, "drawable", packageName)
    } catch (e: Throwable) {
        null
    }
    synchronized(resourceIdCache) {
        resourceIdCache[cacheKey] = resourceId
    }
    return resourceId
}
