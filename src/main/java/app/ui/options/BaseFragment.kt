/*
 * Base screen that needs a data refresh and has an optional load-start hook.
 */
package app.ui.options

import ui.base.MvpBaseFragment

abstract class BaseFragment : MvpBaseFragment() {

    abstract fun refreshData()

    open fun onStartLoad() {
    }
}
