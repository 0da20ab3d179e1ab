package app.order.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One poll answer row (item_answer): the answer text and the check box or radio button that
 * AnswerAdapter shows for it. The views are set by the adapter right after inflating the row.
 */
class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var textView: TextView
    lateinit var checkBox: CheckBox
    lateinit var radioButton: RadioButton
}
