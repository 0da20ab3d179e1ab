package pager

/** Hears a pager settle on a page, change its scroll state, and scroll between pages. */
interface PageChangeListener {
    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)

    fun onPageScrolled(offset: Float, offsetPixels: Int)
}
