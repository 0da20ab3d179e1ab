package app.order.adapter

import android.view.View

/**
 * A list's owner that hands a row's click on: [action] is called with the clicked view
 * (ViewActionListener kind 21).
 */
interface ViewClickWrapper {
    val action: (View) -> Any?
}
