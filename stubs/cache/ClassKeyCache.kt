// Stand-in for the class-list cache inside Glide's ModelToResourceClassCache (an ArrayMap keyed by
// MultiClassKey): the resource classes found for a model / resource / transcode class triple.
// Own code, written from its caller app.camera3.ComponentHolder (kind 6, putCachedList).
package cache

import androidx.collection.ArrayMap
import com.bumptech.glide.util.MultiClassKey

class ClassKeyCache(capacity: Int) : ArrayMap<MultiClassKey, List<*>>(capacity)
