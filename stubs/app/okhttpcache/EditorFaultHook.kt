@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for the hook inside OkHttp's DiskLruCache that an editor's sink calls when a write to
// the cache file fails: OkHttp keeps it internal. The editor is detached from its entry, under the
// cache's lock, so the failed edit can no longer touch the entry's files.
package app.okhttpcache

import java.io.IOException
import okhttp3.internal.cache.DiskLruCache

object EditorFaultHook {

    @JvmStatic
    fun onWriteFailed(cache: DiskLruCache, editor: DiskLruCache.Editor, @Suppress("UNUSED_PARAMETER") e: IOException) {
        synchronized(cache) {
            editor.detach()
        }
    }
}
