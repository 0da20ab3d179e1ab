/*
 * Lists partners as (id, name) pairs for a single-choice list. Each row's radio button is checked
 * when its id equals selectedId. Setting selectedId does not rebind rows, so a changed selection
 * shows only after the rows are bound again. Rows get their holder from PartnerViewHolder, which
 * keeps a reference back to this adapter. ChangePartnerClickListener reads selectedId and items to
 * confirm the choice.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.camera.CardHolderBinding

class PartnerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // -1 means no partner is selected
    var selectedId = -1
    /**
     * This is recorded when the adapter is attached to a list.
     */
    var recyclerView: RecyclerView? = null

    /**
     * first is the partner id compared with selectedId; second is the name shown, which may be
     * null.
     */
    val items = ArrayList<Pair<Int, String?>>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder as PartnerViewHolder
        val item = items[position]
        view.binding.run {
            // The holder's adapter is this adapter, so the check compares with the current
            // selectedId.
            radioButton.isChecked = view.adapter.selectedId == item.first
            radioButton.visibility = View.VISIBLE
            titleView.alpha = 1f
            titleView.text = item.second
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder = PartnerViewHolder(
        this,
        CardHolderBinding.inflate(LayoutInflater.from(parent.context), parent)
    )
}
