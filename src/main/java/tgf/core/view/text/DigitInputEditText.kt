/*
 * Numeric text field that holds an integer price in the smallest units. With precision p, typed
 * text is read as a decimal and multiplied by 10^p, and assigning price writes the value divided
 * by 10^p. Every text change goes through onTextChanged, which parses the field again, stores the
 * result and notifies the value listener, so price and setPrecision update the value only through
 * setText.
 */
package tgf.core.view.text

import app.text.digits.DigitInputFilter
import app.text.digits.SuffixEditText
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.util.AttributeSet
import java.text.DecimalFormat
import kotlin.math.pow
import kotlin.math.roundToInt
import app.text.StringFormatter

class DigitInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : SuffixEditText(context, attrs) {
    private val handler: Handler = Handler(Looper.getMainLooper())

    var maxLength = 7
    var formatter: DecimalFormat = DecimalFormat("##0")
        private set
    private var onValueChangedListener: ((value: Int) -> Unit)? = null

    /**
     * Renames the property setter on the JVM so it does not clash with the setPrecision(Int)
     * function; assigning the property alone leaves formatter unchanged.
     */
    @set:JvmName("setPrecisionValue")
    var precision: Int = 0
    private var currentPrice: Int = 0
    var price: Int
        get() = currentPrice
        set(value) {
            // Text is rewritten only when the value differs, and currentPrice is then set when
            // onTextChanged parses that text; with precision 2, the value 1250 is formatted from
            // 12.5.
            if (currentPrice != value) {
                if (precision > 0) {
                    setText(formatter.format(value / 10.0.pow(precision)))
                } else {
                    setText(formatter.format(value))
                }
            }
        }

    private var lastText: String? = null

    // Keeps the digits and, when a precision is set, the first decimal separator.
    private fun getInputPrice(): Int {
        val priceAsString: String? = text?.toString()?.trim()
        if (!priceAsString.isNullOrEmpty()) {
            var dotUsed = false
            val filteredPrice: String = buildString {
                // A character is kept if it is a digit, or if it is the first separator while
                // precision is above 0. With precision 0, '1.5' becomes '15'; with precision 1,
                // '1.2.3' becomes '1.23', which gives 12.3 and rounds to 12.
                for (i in priceAsString.indices) {
                    (priceAsString[i] == '.' || priceAsString[i] == ',').also { isDot ->
                        (priceAsString[i].isDigit() || precision > 0 && !dotUsed && isDot).also { isDigit ->
                            if (isDot) dotUsed = true
                            if (isDigit)
                                append(priceAsString[i])
                        }
                    }
                }
            }.replace(',', '.')
            val doubleValue: Double? = filteredPrice.toDoubleOrNull()
            if (doubleValue != null)
                // The scaled value is rounded to the nearest unit; an empty or unparsable
                // filtered string falls through to 0.
                return if (precision > 0) (doubleValue * 10.0.pow(precision)).roundToInt()
                else doubleValue.toInt()
        }
        return 0
    }

    init {
        if (!isInEditMode) {
            filters = arrayOf<InputFilter>(
                DigitInputFilter(this, 0),
                DigitInputFilter(this, 1)
            )
            setOnFocusChangeListener { _, _ -> setTextSelection(false) }
            // After a click the caret moves to the end of the trimmed text; this is posted 120 ms
            // later rather than set at once.
            setOnClickListener {
                handler.postDelayed({
                    setSelection(
                        text?.toString()?.trim()?.length ?: return@postDelayed,
                    )
                }, 120)
            }
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(text, start, before, count)
        val textValue: String? = text?.toString()
        if (lastText != textValue) {
            // A leading separator gets a zero in front of it.
            if (textValue != null && (textValue.startsWith(".") || textValue.startsWith(","))) {
                // This setText calls onTextChanged again with text such as '0.'. That call takes
                // the else branch, so lastText and the price are updated there.
                setText("0$textValue")
                setSelection(this.text?.length ?: return)
            } else {
                lastText = textValue
                currentPrice = getInputPrice()
                onValueChangedListener?.invoke(currentPrice)
            }
        }
    }

    fun setOnValueChangedListener(listener: (Int) -> Unit) {
        onValueChangedListener = listener
    }

    fun setPrecision(precision: Int) {
        this.precision = precision
        formatter = DecimalFormat(
            StringFormatter.d(
                "##0",
                if (precision > 0) StringFormatter.d(
                    ".",
                    "0".repeat(precision)
                ) else ""
            )
        )
        // A zero price keeps its current text. Otherwise the same unit count is written in the new
        // format and parsed again, so 1250 is formatted from 12.5 at precision 2 and still reads
        // back as 1250.
        if (price != 0)
            setText(if (precision > 0) formatter.format(price / 10.0.pow(precision)) else formatter.format(price))
    }

    fun setTextSelection(anyway: Boolean) {
        // The focus listener passes false, so losing focus selects nothing; when the call goes
        // ahead, the whole trimmed text is selected 120 ms later.
        if (!anyway && !isFocused) return
        text?.toString()?.let {
            val range = IntRange(0, it.trim().length)
            handler.postDelayed({ setSelection(range.first, range.last) }, 120)
        }
    }

    companion object {
        const val NO_PRECISION = 0
    }
}
