/*
 * A row that shows an order's payment type as a coloured badge and, optionally, its price. Init
 * inflates the layout, checks that both text views exist and keeps them in binding, with the price
 * as primary and the type as secondary. It then applies the size, colour and hide-price
 * attributes. setPaymentType and set_payment_type choose the badge text and colour, and hide the
 * whole row for unknown types. The set_price overloads fill in the price.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.camera.CountViewHolder
import colors.ColorResolver
import com.bumptech.glide.d_2
import app.maps.util.PaymentType
import ru.seltetia.android.pult.R
import styleable.StyleableAttrs
import app.util4.AppHelpers as PaymentLabels
import app.util4.PriceFormatter2

class PaymentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val binding: CountViewHolder

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated unattached and then added, so the inflated layout becomes a child of this
        // LinearLayout.
        val view = layoutInflater.inflate(R.layout.view_payment, this, false)
        this.addView(view)

        // missingId holds the id being looked up, so the exception names the view that is missing:
        // first the price view, then the type view.
        var missingId = R.id.payment_price
        val priceView = d_2.x(view, R.id.payment_price) as FontableTextView?
        var paymentView: FontableTextView? = null
        if (priceView != null) {
            missingId = R.id.payment_type
            paymentView = d_2.x(view, R.id.payment_type) as FontableTextView?
        }
        // Both views are required, and a missing one fails construction with a
        // NullPointerException that names its resource, for example payment_type when only the
        // type view is absent.
        if (priceView == null || paymentView == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }

        // binding.primary is read back later as the price view and binding.secondary as the type
        // view.
        binding = CountViewHolder(4, priceView, paymentView)

        var disablePayment = false
        if (attrs != null) {
            // Dimensions come back in pixels, with -1 marking an unset one. Index 3 sets the type
            // text size, 2 the price text size, 1 the price colour, and 0 hides the price.
            val attrsArray = context.obtainStyledAttributes(attrs, StyleableAttrs.PaymentView)

            if (attrsArray.hasValue(3)) {
                val textSize = attrsArray.getDimension(3, -1f)
                if (textSize != -1f) {
                    paymentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                }
            }

            if (attrsArray.hasValue(2)) {
                val paymentSize = attrsArray.getDimension(2, -1f)
                if (paymentSize != -1f) {
                    priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paymentSize)
                }
            }

            if (attrsArray.hasValue(1)) {
                val color = attrsArray.getColor(1, ColorResolver.getColor(context, R.color.black_66))
                priceView.setTextColor(color)
            }

            // Kept outside the block so that the edit-mode preview below also leaves a disabled
            // price hidden.
            disablePayment = attrsArray.getBoolean(0, false)
            if (disablePayment) {
                priceView.visibility = View.GONE
            }

            attrsArray.recycle()
        }

        // The layout preview uses payment code 0 and a sample rouble price.
        if (isInEditMode) {
            set_payment_type(0)
            if (!disablePayment) {
                set_price("1240 \u20bd")
            }
        }
    }

    fun setPaymentType(paymentType: PaymentType) {
        // An UNKNOWN type hides the whole row, price included.
        if (paymentType == PaymentType.UNKNOWN) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        val paymentView = binding.secondary as FontableTextView
        paymentView.visibility = View.VISIBLE
        paymentView.setText(PaymentLabels.getPaymentStringRes(paymentType, true))
        // Branches follow the server codes of PaymentType. Unlisted types are purple.
        val backgroundResource = when (paymentType.code) {
            1 -> R.drawable.bg_circle_blue
            6 -> R.drawable.bg_circle_gray
            12, 13 -> R.drawable.bg_circle_green
            else -> R.drawable.bg_circle_purple
        }
        paymentView.setBackgroundResource(backgroundResource)
    }

    /**
     * Codes that fromCode cannot map become UNKNOWN, which hides the row.
     */
    fun set_payment_type(payment_type: Int) {
        val paymentType = PaymentType.fromCode(payment_type)
                ?: PaymentType.UNKNOWN

        setPaymentType(paymentType)
    }

    /**
     * PriceFormatter2 does the formatting, and the result goes through the string overload.
     */
    fun set_price(price: Int) {
        val priceFormatter = PriceFormatter2(price)

        set_price(priceFormatter.format())
    }

    /**
     * Shows the price view even when the hide-price attribute hid it in init.
     */
    fun set_price(price: String) {
        (binding.primary as FontableTextView).text = price
        (binding.primary as FontableTextView).visibility = View.VISIBLE
    }
}
