package network

import app.crypto.CryptoUtils
import app.preload.CachedUrl
import com.bumptech.glide.load.model.GlideUrl

class UrlCacheKey : GlideUrl {

    private val customKey: String

    constructor(urlWrapper: CachedUrl) : super(urlWrapper.url) {
        customKey = urlWrapper.cacheKey
    }

    override fun getCacheKey(): String {
        // fall back to the default key when no custom key is set
        if (customKey.isNotEmpty()) return customKey
        return super.getCacheKey()
    }

    constructor(url: String) : super(url) {
        // key from the query part, otherwise from the last path segment
        val keyUrl = when {
            // For "a/b?x=1" the key hashes "?x=1", so the same query on different hosts shares one
            // entry.
            url.indexOf('?') != -1 -> url.substring(url.indexOf('?'))
            // The slash is kept, so "a/img.png" hashes "/img.png".
            url.lastIndexOf('/') != -1 -> url.substring(url.lastIndexOf('/'), url.length)
            else -> url
        }
        customKey = CryptoUtils.md5Hex(keyUrl)
    }
}
