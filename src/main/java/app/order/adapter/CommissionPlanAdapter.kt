/*
 * Binds each PaymentPlan in items to a route-stop row that shows progress toward the current
 * step's target, the reward for that step, either an "earned" label or what is still left, and a
 * preview of the next step's reward. Callers fill items, and this adapter only reads it.
 * onBindViewHolder takes one of two branches depending on whether the plan has a schedule. The
 * branch without a schedule clears every field the other branch sets, so recycled holders never
 * keep text from an earlier row.
 */
package app.order.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v4.media.session.b_2
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.driverprofile.MapActionLambda
import app.planning.CommissionType
import app.planning.MotivationStep
import app.planning.MotivationUnit
import app.planning.PaymentPlan
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.R

class CommissionPlanAdapter(val context: Context, val onClick: MapActionLambda) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Declared as Any, but onBindViewHolder casts every element to PaymentPlan, so any other
     * element throws ClassCastException when it is bound.
     */
    val items = ArrayList<Any>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * getItemViewType is not overridden, so every row uses this one layout and holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.item_route_stop, parent, false)
        return RouteStopHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RouteStopHolder).let { holder ->
            val motivationSchedule = items[position] as PaymentPlan
            val schedule = motivationSchedule.schedule
            val commissionType = motivationSchedule.planType
            val type = motivationSchedule.payoutType
            if (schedule != null) {
                // The step must be a MotivationStep, or this cast throws.
                val steps = schedule.step as MotivationStep
                val value = steps.value
                val target = steps.target
                val indicatorStep = schedule.current

                // max is set before progress because ProgressBar clamps progress to the current
                // max; a current value of 12 against a target of 10 shows a full bar.
                holder.progressBar.max = target
                holder.progressBar.progress = indicatorStep

                // The title depends on the position of the commission type in its enum
                holder.subtitleView.setText(
                    when (type.ordinal) {
                        0 -> 2131952805
                        3, 4 -> 2131952808
                        else -> R.string.agreement_x
                    }
                )

                // The two reduction types show the value as a percentage, and every other type
                // shows it as a formatted amount.
                if (type == CommissionType.COMMISSION_REDUCTION || type == CommissionType.COMMISSION_REDUCTION_STEPWISE) holder.statusView.text = "$value%"
                else holder.statusView.text = PriceFormatter2(value).format()

                // The step counts as earned once the current value reaches or passes the target.
                if (indicatorStep >= target) {
                    holder.container.gravity = Gravity.CENTER
                    holder.titleView.visibility = View.GONE
                    holder.timeView.text = context.getString(R.string.agreement_earned)
                } else {
                    holder.container.gravity = Gravity.CENTER_HORIZONTAL
                    holder.titleView.visibility = View.VISIBLE
                    holder.titleView.setText(R.string.because_remains)
                    if (commissionType == MotivationUnit.ORDERS) {
                        // With a target of 20 and a current value of 14, this gives 6; ordinary
                        // and non-breaking spaces in the plural text both become line breaks, so
                        // the number and its words stack on separate lines.
                        val value1 = target - indicatorStep
                        val text =
                            context.resources.getQuantityString(R.plurals.x_orders, value1, value1)
                                .replace(" ", "\n").replace("\u00a0", "\n")
                        // The surrounding words are sized at 75% of timeView's current text size.
                        val sizeSpan = (holder.timeView.textSize * .75f).toInt()
                        // Shrink the words around the number
                        val spannableBuilder = SpannableBuilder(holder.timeView)
                        spannableBuilder.addSpan(
                            SpanWrapper(
                                arrayOf(text.replace(value1.toString(), "")),
                                AbsoluteSizeSpan(sizeSpan, false)
                            )
                        )
                        spannableBuilder.applySpans(text)
                    } else {
                        // For units other than orders, the remaining difference is multiplied by
                        // 60 as a Long before formatting, so 5 remaining passes 300.
                        holder.timeView.text =
                            b_2.u((target - indicatorStep) * 60L)
                    }
                }

                // The next step is read at schedule.index + 1; getOrNull returns null past the end
                // of planData, so the last step hides priceView, while a non-null element of
                // another type makes the cast throw.
                val step = motivationSchedule.planData.getOrNull(schedule.index + 1) as MotivationStep?
                if (step != null) {
                    var value = step.value
                    var target = step.target

                    // The next step's target is phrased as an order count, or passed to b_2.p
                    // multiplied by 60.
                    val quantityStr = if (commissionType == MotivationUnit.ORDERS) {
                        context.resources.getQuantityString(R.plurals.x_orders, target, target)
                    } else {
                        b_2.p(context, target * 60)
                    }

                    holder.priceView.visibility = View.VISIBLE
                    val priceStr: String

                    if (type == CommissionType.COMMISSION_REDUCTION || type == CommissionType.COMMISSION_REDUCTION_STEPWISE) {
                        priceStr = "$value%"
                    } else {
                        val funFormatFromNumber = PriceFormatter2(value)
                        // The preview price drops cents, unlike the status amount above.
                        funFormatFromNumber.showCents = false
                        priceStr = funFormatFromNumber.format()
                    }

                    val spannableBuilder = SpannableBuilder( holder.priceView )
                    // priceStr is registered with a bold style before the full agreement sentence
                    // that contains it is applied.
                    spannableBuilder.addSpan(SpanWrapper(arrayOf(priceStr), StyleSpan(Typeface.BOLD)))
                    spannableBuilder.applySpans( context.getString(R.string.agreement_after,quantityStr,priceStr) )


                } else {
                    holder.priceView.visibility = View.GONE
                }
            } else {
                // Every field written in the schedule branch is reset here, because the holder may
                // still show a previous plan.
                holder.progressBar.progress = 0
                holder.subtitleView.text = ""
                holder.statusView.text = ""
                holder.titleView.visibility = View.GONE
                holder.timeView.text = ""
                holder.priceView.visibility = View.GONE
            }
        }
    }


}
