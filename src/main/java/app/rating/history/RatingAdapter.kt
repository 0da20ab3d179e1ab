/*
 * Turns a flat list of NamedBase rows into three RecyclerView layouts: rated rows, range footers
 * and sections. getItemViewType maps each row's subtype to a view type. onCreateViewHolder
 * inflates the matching layout and checks its text views, and onBindViewHolder fills them from the
 * item. The items list is public and mutable, so whoever changes it must call a notify method
 * afterwards, as the fragment does with notifyDataSetChanged. The two text colours are resolved
 * once, when the adapter is built.
 */
package app.rating.history

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.camera.CardHolderBinding
import app.data.error.CountLabel
import app.data.error.IndexLabel
import app.data.error.NamedBase
import app.data.error.RangeLabel
import app.data.error.RatedLabel
import app.di2.QrPayUtils
import app.nav.ThreeTextBinding
import com.bumptech.glide.d_2
import colors.ColorResolver
import encoding.NumberFormatter
import kotlin.math.roundToInt
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class RatingAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    val items = ArrayList<NamedBase>()

    /**
     * Resolved once from the constructor's context: lowColor colours IndexLabel counts and
     * highColor colours CountLabel counts.
     */
    private val lowColor = ColorResolver.getColor(context, R.color.mainRed)
    private val highColor = ColorResolver.getColor(context, R.color.mainGreen)

    override fun getItemViewType(position: Int): Int {
        // Returns NO_POSITION for an index outside items, so no exception is thrown here.
        val item = items.getOrNull(position) ?: return RecyclerView.NO_POSITION
        // CountLabel and IndexLabel share type 2 and the section layout; only the text colour and
        // the value bound differ. Any other NamedBase subtype throws, so each new one
        // needs a branch here.
        return when (item) {
            is RatedLabel -> 0
            is RangeLabel -> 1
            is CountLabel -> 2
            is IndexLabel -> 2
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // id reported when a required child view is missing from the inflated layout
        var missingId = 2131362642
        // Types 1 and 2 get their own layouts; any other value, including 0 and NO_POSITION,
        // inflates the rated-row layout.
        return when (viewType) {
            2 -> {
                val view = inflater.inflate(R.layout.viewholder_stat_section, parent, false)
                val countText = d_2.x(view, 2131362061) as FontableTextView?
                if (countText != null) {
                    val nameText = d_2.x(view, 2131362642) as FontableTextView?
                    if (nameText != null) {
                        return RatingSectionViewHolder(this, QrPayUtils(view as ConstraintLayout, countText, nameText, 8))
                    }
                } else {
                    missingId = 2131362061
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            1 -> {
                val view = inflater.inflate(R.layout.viewholder_stat_footer, parent, false)
                val firstText = d_2.x(view, 2131362510) as FontableTextView?
                if (firstText != null) {
                    val secondText = d_2.x(view, 2131362511) as FontableTextView?
                    if (secondText != null) {
                        val thirdText = d_2.x(view, 2131362642) as FontableTextView?
                        if (thirdText != null) {
                            // Unlike the other two holders, RatingFooterViewHolder is not given
                            // the adapter.
                            return RatingFooterViewHolder(ThreeTextBinding(view as ConstraintLayout, firstText, secondText, thirdText))
                        }
                    } else {
                        missingId = 2131362511
                    }
                } else {
                    missingId = 2131362510
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> {
                val view = inflater.inflate(R.layout.viewholder_stat, parent, false)
                val ratingText = d_2.x(view, 2131362509) as FontableTextView?
                if (ratingText != null) {
                    val nameText = d_2.x(view, 2131362642) as FontableTextView?
                    if (nameText != null) {
                        return RatingRowViewHolder(this, CardHolderBinding(view as ConstraintLayout, ratingText, nameText))
                    }
                } else {
                    missingId = 2131362509
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A stale position binds nothing. A holder of the wrong class makes the as? cast null, so
        // that row keeps whatever was bound to it before.
        val item = items.getOrNull(position) ?: return
        when (item) {
            is RatedLabel -> (holder as? RatingRowViewHolder)?.let {
                val rating = item.rating
                it.binding.nameText.text = item.name

                // Example: rating 3.5 rounds to 4 (roundToInt rounds halves up) and picks the 4
                // entry. A rating of 0.4 rounds to 0 and, like 1 or anything above 5, falls to the
                // else value.
                val roundRating = rating.roundToInt()
                it.binding.ratingText.text = NumberFormatter.formatFloat(0, rating, 6)
                it.binding.ratingText.setDrawableTint(ColorResolver.getColor(context,
                        when (roundRating) {
                            2 -> 2131100762
                            3 -> 2131100763
                            4 -> 2131100764
                            5 -> 2131100765
                            else -> 2131100761
                        }
                ))

            } ?: Unit
            is RangeLabel -> (holder as? RatingFooterViewHolder)?.let {
                it.binding.thirdText.text = item.name
                // Start goes into secondText and end into firstText, the reverse of the binding's
                // field order.
                it.binding.secondText.text = item.start.toString()
                it.binding.firstText.text = item.end.toString()
            } ?: Unit
            is CountLabel -> (holder as? RatingSectionViewHolder)?.let {
                with(it.binding) {
                    nameText.text = item.name
                    // The colour is set on every bind because holders are recycled between
                    // CountLabel and IndexLabel rows, which share view type 2.
                    countText.setTextColor(highColor)
                    countText.text = context.getString(R.string.ratingCount, item.count)
                }
            } ?: Unit
            is IndexLabel -> (holder as? RatingSectionViewHolder)?.let {
                with(it.binding) {
                    nameText.text = item.name
                    this.countText.setTextColor(lowColor)
                    // The index fills the same ratingCount format argument that count fills for
                    // CountLabel.
                    this.countText.text = context.getString(R.string.ratingCount, item.index)
                }
            } ?: Unit
        }

    }

}
