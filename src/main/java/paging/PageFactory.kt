package paging

import androidx.collection.LruCache

/**
 * Keeps the pages of a pager, at most [maxPages] of them, dropping the least recently used first.
 * A page asked for by [get] and not held yet is made by [createPage]; a subclass says how.
 */
open class PageFactory(maxPages: Int) : LruCache<Any, Any>(maxPages) {

    /** Makes the page for [key], or null when this pager makes none on its own. */
    open fun createPage(key: Any): Any? = null

    override fun create(key: Any): Any? = createPage(key)

    /** Keeps [fragment] as the page at [position], as the pager made it. */
    fun registerFragment(position: Int, fragment: Any) {
        put(position, fragment)
    }

    /** The page at [position], made by [createPage] when it is not held. */
    fun getFragment(position: Int): Any? = get(position)
}
