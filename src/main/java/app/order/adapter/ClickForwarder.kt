package app.order.adapter

import android.view.View
import app.form.ActionDispatcher
import app.ui.adapters.MixedItemAdapter

class ClickForwarder(
    @JvmField val adapter: MixedItemAdapter?,
    @JvmField val type: Int
): View.OnClickListener {
    /**
     * Both types forward to the adapter's listener; adapter and view must be non-null.
     */
    override fun onClick(v: View?) {
         when (type) {
             0 -> { (adapter!!.listener as ActionDispatcher).invoke(v!!) }
             else -> { (adapter!!.listener as ActionDispatcher).invoke(v!!) }
        }
    }
}
