/*
 * RecyclerView adapter for the violations list. Callers fill the public items list, and the
 * adapter reads it by position. TextItem rows get view type 0 and the item_text layout. All other
 * rows get type 1 and the item_violation layout, whose required views are checked by ID at
 * creation. Binding depends on the item's class: NamedItem and ScoredItem share one layout and
 * both show a signed amount coloured by positive. ScoredItem also fills a sentence giving the
 * change from its base score and the ratio of that change to the score.
 */
package app.violations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.text.style.StyleSpan
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.nav.ActivityBinding2
import app.nav.TextOnlyBinding
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView
import colors.ColorResolver

class ViolationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View type of every row that is not a TextItem
    val defaultType = 1

    /**
     * Changing this list does not notify the RecyclerView; callers must do that.
     */
    val items: ArrayList<ListItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    /**
     * These types must match onCreateViewHolder: 0 creates a TextViewHolder, and any other value
     * creates an ItemViewHolder.
     */
    override fun getItemViewType(i: Int): Int {
        val item = items[i]
        return if (item is TextItem) 0 else defaultType
    }

    /**
     * Each branch binds only when the holder's class matches the item. Items of any other ListItem
     * subclass are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = items[i]
        when (item) {
            is TextItem -> {
                if (holder is TextViewHolder) {
                    holder.binding.textView.setText(item.text)
                }
            }
            is NamedItem -> {
                if (holder is ItemViewHolder) {
                    val binding = holder.binding

                    // The amount text comes from count, converted to a double for the formatter.
                    val priceFormatter = PriceFormatter2(item.count.toDouble())
                    val context = (binding.host as ConstraintLayout).getContext()

                    (binding.heading as FontableTextView).setText(item.name)
                    (binding.detail as FontableTextView).setText(R.string.violation_charge)
                    (binding.body as FontableTextView).setText(item.time)

                    // A zero count gets no sign. Count 5 gets "+" when positive and an en dash
                    // otherwise.
                    val sign: String? = if (item.count != 0) {
                        if (!item.positive) "\u2013" else "+"
                    } else {
                        null
                    }
                    priceFormatter.sign = sign
                    (binding.panel as FontableTextView).setText(priceFormatter.format())

                    // The colour follows positive alone, not the sign of count.
                    if (item.positive) {
                        (binding.panel as FontableTextView).setTextColor(ColorResolver.resolveColor(context, 2131099831))
                    } else {
                        (binding.panel as FontableTextView).setTextColor(ColorResolver.resolveColor(context, 2131099830))
                    }
                }
            }
            is ScoredItem -> {
                if (holder is ItemViewHolder) {
                    val binding = holder.binding

                    val score = item.value
                    val extensions = PriceFormatter2(score.toDouble())
                    val context = (binding.host as ConstraintLayout).getContext()

                    (binding.heading as FontableTextView).setText(item.name)
                    // The same sign rule applies as for NamedItem, but it uses the current score.
                    val sign: String? = if (score != 0) {
                        if (!item.positive) "\u2013" else "+"
                    } else {
                        null
                    }
                    extensions.sign = sign
                    (binding.panel as FontableTextView).setText(extensions.format())

                    if (item.positive) {
                        (binding.panel as FontableTextView).setTextColor(ColorResolver.resolveColor(context, 2131099831))
                    } else {
                        (binding.panel as FontableTextView).setTextColor(ColorResolver.resolveColor(context, 2131099830))
                    }

                    (binding.body as FontableTextView).setText(item.time)

                    // s1 is the change from the base score. For example, score 150 and base 100
                    // give s1 = 50, d2 from 50 and d3 from 150. The ratio is then 50/150 = 0.333…,
                    // printed with %s. Score 200 and base 100 give 0.5. Score 100 and base 0 give
                    // 1.0, printed as "1". A zero score gives 0.0, which prints as "0".
                    val s1 = score - item.base
                    val d2 = PriceFormatter2(s1.toDouble()).format()
                    val d3 = PriceFormatter2(score.toDouble()).format()
                    // Ratio is printed as a whole number when it has no fractional part
                    val d4 = if (score != 0) s1 / score.toDouble() else 0.0
                    // toLong truncates the ratio, so equality with the original holds only when
                    // there is no fractional part.
                    val l = d4.toLong()
                    val x: String
                    if (d4 == l.toDouble()) {
                        val value0 = l
                        x = String.format("%d", *arrayOf<Any>(value0))
                    } else {
                        val value0 = d4
                        x = String.format("%s", *arrayOf<Any>(value0))
                    }

                    // The resource string receives the change, the current score and the ratio
                    // text, in that order.
                    val string: String = context.getString(R.string.violation_scored, d2, d3, x)

                    // Bold style spans are attached to the change and score texts; applySpans then
                    // works on the full sentence.
                    val builder = SpannableBuilder(binding.detail as FontableTextView)
                    builder.addSpan(SpanWrapper(arrayOf(d2), StyleSpan(1)))
                    builder.addSpan(SpanWrapper(arrayOf(d3), StyleSpan(1)))
                    builder.applySpans(string)
                }
            }
        }
    }

    /**
     * Here i is the view type from getItemViewType, not a position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == 0) {
            // The view is inflated without attaching to parent; the root of item_text must be a
            // FontableTextView or the cast throws.
            val fontableTextView = (LayoutInflater.from(parent.getContext())
                                                .inflate(R.layout.item_text, parent, false)
                                                ?: throw NullPointerException("rootView"))
                                                as FontableTextView

            return TextViewHolder(TextOnlyBinding(fontableTextView))
        } else {
            val inflate = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.item_violation, parent, false)

            // Each required view of item_violation is looked up by ID; a missing one throws an
            // exception that names its ID.
            com.bumptech.glide.d_2.x(inflate, R.id.imageViewDot) as ImageView?
                                               ?: throw missingView(inflate, R.id.imageViewDot)

            val fontableTextView2: FontableTextView = com.bumptech.glide.d_2.x(inflate, R.id.textViewTitle) as FontableTextView?
                                                             ?: throw missingView(inflate, R.id.textViewTitle)

            val fontableTextView3 =  com.bumptech.glide.d_2.x(inflate, R.id.textViewTime) as FontableTextView?
                                            ?: throw missingView(inflate, R.id.textViewTime)

            val fontableTextView4 = com.bumptech.glide.d_2.x(inflate, R.id.textViewType) as FontableTextView?
                                           ?: throw missingView(inflate, R.id.textViewType)

            val fontableTextView5 = com.bumptech.glide.d_2.x(inflate, R.id.textViewValue) as FontableTextView?
                                           ?: throw missingView(inflate, R.id.textViewValue)

            return ItemViewHolder(ActivityBinding2(inflate as ConstraintLayout, fontableTextView2, fontableTextView3, fontableTextView4, fontableTextView5, 6))
        }
    }

    /**
     * The resource's full name is put in the message so that a layout mismatch can be traced.
     */
    private fun missingView(view: View, resId: Int): NullPointerException {
        return NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resId))
    }
}
