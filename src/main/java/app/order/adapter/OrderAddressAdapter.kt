/*
 * Shows one row per order. Each row is a LinearLayout refilled on every bind with one AddressView
 * per address of that order. onCreateViewHolder gives each row a ClickDispatcher with code 22, and
 * itemClick is kept as a field.
 */
package app.order.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.address2.AddressEntity
import app.driverprofile2.ResultCallback
import app.order3.Order
import app.ui.click.ClickDispatcher
import app.util4.AppHelpers
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderDialog
import ru.seltetia.android.pult.ui.view.AddressView

class OrderAddressAdapter(
    @JvmField val context: CloseOrderDialog,
    @JvmField val orders: List<Order>,
    @JvmField val itemClick: ResultCallback
):  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(2131558581, parent, false)
        val holder = AddressViewHolder(view)
        view.setOnClickListener(ClickDispatcher(22, this, view))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val holder2 = holder as AddressViewHolder
        // A row root that is not a LinearLayout is left untouched.
        val layout = holder2.itemView as? LinearLayout
        if (layout != null) {
            // Old children are cleared first, so a recycled row does not keep the addresses of the
            // order it showed before.
            layout.removeAllViews()
            (orders[pos].addresses as List<AddressEntity>).forEachIndexed { index, address ->
                val style = if (index == 0) 2132017153 else 2132017152
                val addressView = AddressView(context, style)
                // Converts 5 dp to pixels with rounding: at density 2.0, 5 × 2 + 0.5 = 10.5, which
                // truncates to 10 px.
                val paddingX = (5 * context.resources.displayMetrics.density + 0.5f).toInt()
                addressView.setPadding(paddingX, 0, paddingX, 0)
                addressView.updateAddress(index, AppHelpers.getCoordinatesText(address), AppHelpers.formatAddress(address), address.note)
                layout.addView(addressView)
            }
        }
    }

    override fun getItemCount() = orders.size

    override fun getItemViewType(position: Int) = 0
}
