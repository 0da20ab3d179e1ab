/*
 * Vertical RecyclerView that shows one chart row per LabeledBuffer, rendered by a MultiViewAdapter
 * created with this view. set_data replaces the list, recomputes the largest bar value over all
 * buffers, then refreshes the adapter.
 */
package ru.seltetia.android.pult.ui.view.charts

import app.lorrabex.adapters.MultiViewAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model4.LabeledBuffer
import ru.seltetia.android.pult.R

class BarChartsView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null) : RecyclerView(context, attrs, 0) {
    val chartData: MutableList<LabeledBuffer> = ArrayList()
    val itemSpacing: Int
    internal val barsAdapter: MultiViewAdapter
    var maxValue = 0

    fun set_data(data: List<LabeledBuffer>) {
        chartData.clear()
        chartData.addAll(data)
        // Reset first, so an empty list or buffers without bars leave 0; buffers whose largest
        // bars are 4 and 9 give 9.
        maxValue = 0
        if (!data.isEmpty()) {
            for (item in data) {
                val maxBar = item.bars.toList().maxByOrNull { it.value }
                // This local shadows the field and holds the largest bar of this buffer, 0 when it
                // has no bars.
                val maxValue = maxBar?.value ?: 0
                if (maxValue > this.maxValue) {
                    this.maxValue = maxValue
                }
            }
        }
        barsAdapter.notifyDataSetChanged()
    }

    init {
        itemSpacing = context.resources.getDimension(R.dimen.chart_bar_spacing).toInt()
        barsAdapter = MultiViewAdapter(this)
        layoutManager = LinearLayoutManager(context)
        setAdapter(barsAdapter)
    }
}
