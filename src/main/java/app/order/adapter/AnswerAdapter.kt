/*
 * Lists the answers to one question, showing each answer's text with either a checkbox (multiple
 * choice) or a radio button that reflects Answer.selected. Row clicks go through
 * DispatchClickListener in mode 0, which passes the clicked view to onClick. The adapter never
 * changes a selection itself.
 */
package app.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.form.ActionDispatcher
import app.interview.model.Answer
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.polls.PassPollActivity

class AnswerAdapter(
    private val activity: PassPollActivity,
    private val answers: List<Answer>,
    private val multipleChoice: Boolean,
    val onClick: ActionDispatcher
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = answers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AnswerViewHolder.
        holder as AnswerViewHolder

        val answer = answers[position]

        holder.textView.setText(answer.text)

        // Visibility and checked state are both set on every bind, since a recycled holder would
        // otherwise keep the previous row's state.
        if (multipleChoice) {
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = answer.selected
            holder.radioButton.visibility = View.GONE
        } else {
            holder.radioButton.visibility = View.VISIBLE
            holder.radioButton.isChecked = answer.selected
            holder.checkBox.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated with the activity as context and is not attached to parent here,
        // because RecyclerView attaches it later.
        val layoutInflater = LayoutInflater.from(activity)
        val view = layoutInflater.inflate(R.layout.item_answer, parent, false)

        return AnswerViewHolder(view).apply {
            this.textView = view.findViewById(R.id.tv_text)
            this.checkBox = view.findViewById(R.id.cb_check)
            this.radioButton = view.findViewById(R.id.rb_select)

            view.setOnClickListener(DispatchClickListener(this@AnswerAdapter, 0))
        }
    }
}
