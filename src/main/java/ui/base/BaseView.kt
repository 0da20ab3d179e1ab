package ui.base

/**
 * A page of a pager screen. When a page is selected it gets [showNothing] and every other page
 * gets [showBlank].
 */
interface BaseView {
    /** This page was selected: it loads what it shows. */
    fun showNothing()

    /** Another page was selected. */
    fun showBlank()
}
