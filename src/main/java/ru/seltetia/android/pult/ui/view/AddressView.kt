/*
 * Compound card view that shows an address with a marker character, optional description, code and
 * info text, and a separate distance row. Each constructor calls bindViews once, which inflates
 * the layout, checks that every required child exists, stores them in an AddressViewBinding and
 * then applies styling from attributes, or sample data in the layout editor. setAddress fills and
 * shows or hides the text fields and setDistance shows the distance row, so both need bindViews to
 * have set binding first. The two resolved colours are shared: accentColor styles the inverted
 * title and grayColor the distance row.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import colors.ColorResolver
import com.bumptech.glide.d_2
import app.util4.FontLoader
import app.util4.FontType
import app.util4.InputUtils
import app.nav.AddressViewBinding
import ru.seltetia.android.pult.R
import styleable.StyleableAttrs

class AddressView : FrameLayout {
    lateinit var binding: AddressViewBinding
    /**
     * Property initializers run before each constructor body, so these colours are ready when
     * bindViews and the setters use them.
     */
    val accentColor: Int = ColorResolver.getColor(context, 2131099684)
    val grayColor: Int = ColorResolver.getColor(context, 2131099759)

    /**
     * With no style argument, the view's default style resource is used.
     */
    constructor(context: Context) : super(context) {
        bindViews(context, null, R.style.DefaultStyles_AddressView)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        bindViews(context, attrs, R.style.DefaultStyles_AddressView)
    }

    /**
     * This defStyle is passed to the super constructor and, in bindViews, to
     * obtainStyledAttributes as both the style attribute and the style resource.
     */
    constructor(context: Context, defStyle: Int) : super(
        context,
        null,
        defStyle
    ) {
        bindViews(context, null, defStyle)
    }

    fun bindViews(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Inflated without attaching, then added as a child of this FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.view_address, this, false)
        this.addView(view)
        // Look up the required child views; a missing one fails like generated view binding
        var missingId = 2131361824
        run lookup@{
            // This LinearLayout is only checked for presence and is not stored in the binding.
            if (d_2.x(view, 2131361824) as LinearLayout? != null) {
                missingId = 2131363134
                val distanceIcon = d_2.x(view, 2131363134) as ImageView?
                if (distanceIcon != null) {
                    missingId = 2131363173
                    val infoLayout = d_2.x(view, 2131363173) as FrameLayout?
                    if (infoLayout != null) {
                        missingId = 2131363301
                        val distanceLayout = d_2.x(view, 2131363301) as LinearLayout?
                        if (distanceLayout != null) {
                            missingId = 2131363360
                            val addressText = d_2.x(view, 2131363360) as FontableTextView?
                            if (addressText != null) {
                                missingId = 2131363361
                                val codeText = d_2.x(view, 2131363361) as FontableTextView?
                                if (codeText != null) {
                                    missingId = 2131363362
                                    val infoText = d_2.x(view, 2131363362) as FontableTextView?
                                    if (infoText != null) {
                                        missingId = 2131363363
                                        val descriptionText = d_2.x(view, 2131363363) as FontableTextView?
                                        if (descriptionText != null) {
                                            missingId = 2131363413
                                            val distanceText = d_2.x(view, 2131363413) as FontableTextView?
                                            if (distanceText != null) {
                                                missingId = 2131363442
                                                val markerText = d_2.x(view, 2131363442) as FontableTextView?
                                                if (markerText != null) {
                                                    // The inflated root must be a ConstraintLayout,
                                                    // otherwise this cast throws ClassCastException.
                                                    view as ConstraintLayout
                                                    val newBinding = AddressViewBinding()
                                                    newBinding.distanceIcon = distanceIcon
                                                    newBinding.infoLayout = infoLayout
                                                    newBinding.distanceLayout = distanceLayout
                                                    newBinding.addressText = addressText
                                                    newBinding.codeText = codeText
                                                    newBinding.infoText = infoText
                                                    newBinding.descriptionText = descriptionText
                                                    newBinding.distanceText = distanceText
                                                    newBinding.markerText = markerText
                                                    binding = newBinding
                                                    return@lookup
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // In the layout editor, sample text is shown and no attributes are read.
        if (isInEditMode) {
            setAddress(0, "ул. Какая-то", "Город какой-то")
        } else {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttrs.addressView,
                defStyle, defStyle
            )
            // Each read returns its given default when the attribute is not set.
            val statusColor = typedArray.getColor(3, Color.parseColor("#333333"))
            val statusBackgroundDrawable = typedArray.getDrawable(2)
            val viewBackgroundDrawable = typedArray.getDrawable(5)
            // A font flag of 1 selects ROBOTO_MEDIUM and any other value ROBOTO_REGULAR;
            // numberFont sets the typeface of addressText and statusFont that of markerText, so
            // numberFont 1 makes the address text medium.
            val statusFont = typedArray.getInt(4, 0)
            val numberFont = typedArray.getInt(8, 0)
            val titleColor = typedArray.getInt(7, Color.parseColor("#212121"))
            val codeColor = typedArray.getInt(6, Color.parseColor("#a6a6a6"))
            val descriptionColor = typedArray.getInt(0, Color.parseColor("#757575"))
            // Mapping: numberColor colours distanceText; descriptionColor tints its drawable;
            // titleColor colours addressText and codeText; codeColor colours and tints
            // descriptionText; statusColor colours markerText.
            val numberColor = typedArray.getInt(1, Color.parseColor("#333333"))
            (binding.distanceText as FontableTextView).setTextColor(numberColor)
            (binding.distanceText as FontableTextView).setDrawableTint(descriptionColor)
            (binding.addressText as FontableTextView).setTextColor(titleColor)
            (binding.codeText as FontableTextView).setTextColor(titleColor)
            (binding.descriptionText as FontableTextView).setTextColor(codeColor)
            (binding.descriptionText as FontableTextView).setDrawableTint(codeColor)
            (binding.addressText as FontableTextView).setTypeface(
                FontLoader.getTypeface(
                    context,
                    if (numberFont == 1) FontType.ROBOTO_MEDIUM else FontType.ROBOTO_REGULAR
                )
            )
            (binding.markerText as FontableTextView).setTypeface(
                FontLoader.getTypeface(
                    context,
                    if (statusFont == 1) FontType.ROBOTO_MEDIUM else FontType.ROBOTO_REGULAR
                )
            )
            (binding.markerText as FontableTextView).setTextColor(statusColor)
            // Without a drawable attribute, each background falls back to a fixed drawable
            // resource.
            if (statusBackgroundDrawable != null) {
                (binding.markerText as FontableTextView).background = statusBackgroundDrawable
            } else {
                (binding.markerText as FontableTextView).setBackgroundResource(R.drawable.sectionbg_pollstatusfree)
            }
            if (viewBackgroundDrawable != null) {
                (binding.infoLayout as FrameLayout).background = viewBackgroundDrawable
            } else {
                (binding.infoLayout as FrameLayout).setBackgroundResource(R.drawable.sectionbg_pollorder)
            }
            // Recycled only after the last read, because the TypedArray cannot be used afterwards.
            typedArray.recycle()
        }
    }

    /**
     * The marker always shows the single character that InputUtils.getMaskChar returns for id.
     */
    fun setAddress(
        id: Int,
        address: String,
        description: String? = null,
        distance: String? = null,
        code: String? = null,
        invertTitle: Boolean = false,
        useRawTitle: Boolean = false
    ) {
        (binding.markerText as FontableTextView).text = InputUtils.getMaskChar(context, id).toString()
        // Inverted mode puts a fixed string in accent colour as the title, moves the address into
        // the description line and ignores description.
        if (invertTitle) {
            (binding.addressText as FontableTextView).setTextColor(accentColor)
            (binding.addressText as FontableTextView).setText(2131952482)
            (binding.descriptionText as FontableTextView).visibility = VISIBLE
            if (useRawTitle) {
                (binding.descriptionText as FontableTextView).text = address
            } else {
                // Formatting with an empty argument gives the format's own text, which is used as
                // a prefix test so it is not added twice; with a format "X %s", "X Main" is shown
                // as is and "Main" becomes "X Main".
                val addressTitle = context.getString(2131951788, "")
                if (address.startsWith(addressTitle)) {
                    (binding.descriptionText as FontableTextView).text = address
                } else {
                    (binding.descriptionText as FontableTextView).text = context.getString(2131951788, address)
                }
            }
        } else {
            (binding.addressText as FontableTextView).text = address
            // Null and empty are treated alike: either hides the description.
            if (description == null || description.isEmpty()) {
                (binding.descriptionText as FontableTextView).visibility = GONE
            } else {
                (binding.descriptionText as FontableTextView).visibility = VISIBLE
                (binding.descriptionText as FontableTextView).text = description
            }
        }

        // infoText and codeText visibility also decides infoLayout: it stays visible while either
        // of them is shown and is gone when both are hidden.
        if (distance == null || distance.isEmpty()) {
            (binding.infoText as FontableTextView).visibility = GONE
        } else {
            (binding.infoText as FontableTextView).visibility = VISIBLE
            (binding.infoText as FontableTextView).text = distance
        }

        if (code == null || code.isEmpty()) {
            (binding.codeText as FontableTextView).visibility = GONE
        } else {
            (binding.codeText as FontableTextView).visibility = VISIBLE
            (binding.codeText as FontableTextView).text = code
        }
        (binding.infoLayout as FrameLayout).visibility =
            if ((binding.infoText as FontableTextView).visibility == VISIBLE ||
                (binding.codeText as FontableTextView).visibility == VISIBLE) VISIBLE else GONE
    }

    /** [setAddress] under the name most callers use. */
    fun updateAddress(
        id: Int,
        address: String,
        description: String? = null,
        distance: String? = null,
        code: String? = null,
        invertTitle: Boolean = false,
        useRawTitle: Boolean = false
    ) = setAddress(id, address, description, distance, code, invertTitle, useRawTitle)

    /**
     * Shows the distance row with its background cleared and the icon and text in grayColor,
     * overriding the text colour set from attributes; inRadius false picks the outside-radius
     * marker.
     */
    fun setDistance(distance: String, inRadius: Boolean) {
        (binding.distanceLayout as LinearLayout).visibility = VISIBLE
        (binding.distanceLayout as LinearLayout).background = null
        (binding.distanceIcon as ImageView).setColorFilter(grayColor)
        (binding.distanceIcon as ImageView).setImageResource(if (inRadius) R.drawable.distance_marker_gray else R.drawable.distance_marker_gray_outside_radius)
        (binding.distanceText as FontableTextView).visibility = VISIBLE
        (binding.distanceText as FontableTextView).setTextColor(grayColor)
        (binding.distanceText as FontableTextView).text = distance
    }
}
