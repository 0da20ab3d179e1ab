/*
 * Holds a checkable row with a title, a subtitle and a check box, and reports a tap anywhere on
 * the row to the MultiTypeAdapter through ViewActionListener with code 18.
 */
package app.order.adapter

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ViewActionListener
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class CheckableHolder(adapter: MultiTypeAdapter, view: View) :
    RecyclerView.ViewHolder(view) {
    val title: FontableTextView = view.findViewById<View>(2131363339) as FontableTextView
    val subtitle: FontableTextView = view.findViewById<View>(2131363330) as FontableTextView
    val checkBox: CheckBox

    /** The row's title and summary under the names the settings list binds them by. */
    val titleText: FontableTextView get() = title
    /**
     * Returns the same view object as subtitle under a second name, so both names always point at
     * one view.
     */
    val summaryText: FontableTextView get() = subtitle

    init {
        // The check box is never given a listener here, so a tap on the row is reported through
        // the code 18 path.
        this.checkBox = view.findViewById(R.id.check)

        view.setOnClickListener(ViewActionListener(adapter, 18))
    }
}
