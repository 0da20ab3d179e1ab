package app.phonemask.format

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan

import app.phonemask.format.PhoneFormat.digitsOnly
import encoding.CountryProvider
import kotlin.math.min
import ru.seltetia.android.pult.ui.view.edittext.PhoneMaskTextInputEditText

/**
 * Text watcher that formats phone numbers according to the mask of the detected country
 *
 * The watcher works in several stages for each text change:
 * 1. Initial filtering and validation
 * 2. Processing deletions
 * 3. Mask application and formatting
 * 4. Cursor position calculation
 * 5. UI update
 */
class PhoneMaskWatcher(
    private val editText: PhoneMaskTextInputEditText,
) : TextWatcher, SelectionListener {

    // Currently detected country
    var country: CountryTemplate = CountryRegistry.defaultCountry.value

    // Flag that indicates if formatting is in progress
    private var formatting: Boolean = false

    // Flag for tracking changes
    private var textChangeInProgress: Boolean = false

    // Raw phone digits without formatting
    var rawDigits: String = ""

    // Span for hint text color
    private val hintSpan = ForegroundColorSpan(editText.hintTextColors.defaultColor)

    // Flag to check if masking is enabled
    var enabled: Boolean = true

    private var previousText = ""
    private var cursorPosition: Int = 0
    private var prefixRewritten = false

    // Callback for number change
    var onNumberChanged: ((String) -> Unit)? = null

    private val attached = true

    // Attach the watcher to the edit text
    init {
        editText.addTextChangedListener(this)
        editText.setOnSelectionChangedListener(this)
    }

    /**
     * Format phone number using the current country template
     */
    fun formatNumber(s: String): String {
        // For empty string return +
        if (s.isEmpty()) {
            return "+"
        }

        // Apply template
        return PhoneFormat.formatWithTemplate(s, country)
    }

    /**
     * Handle text changes before they are applied
     * We store the previous text for later comparison
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!enabled || formatting || s == null || !attached) return

        // onTextChanged counts the digits of this text up to the old end of the change.
        previousText = s.toString()
    }

    /**
     * Update the raw digits from the change and pick the country template
     *
     * ALGORITHM STEPS:
     * 1. Skip nested calls made while the text is being formatted
     * 2. Replace the changed digits in rawDigits with the new ones
     * 3. Replace a leading "89" or "789" with "79"
     * 4. For pasted text, take the pasted digits if they match a known template
     * 5. Replace a leading 0 with the country's dial code
     * 6. Prefix a leading 9 with 7, once
     * 7. Detect the country from the digits while the number is short,
     *    the edit is near the start or text was pasted
     * 8. Limit the digits to the maximum length of the current country
     * 9. Calculate the cursor position for the formatted text
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!enabled) {
            return
        }

        // Step 1: Initial validation
        if (formatting || textChangeInProgress || s == null || !attached) {
            // A processed change sets textChangeInProgress, and the afterTextChanged replace fires
            // a nested onTextChanged. That nested call clears the flag here and returns, so the
            // rewrite is not processed twice.
            textChangeInProgress = false
            return
        }

        textChangeInProgress = true

        val newText = s.toString()
        val changeEnd = start + count

        // Digit counts turn character offsets into rawDigits indices. For example, in "+7(912" the
        // first 3 characters hold 1 digit.
        val newTextDigitsPositionBackward = newText.countDigits(start)
        var newTextDigitsPositionForward = newText.countDigits(changeEnd)
        // Extract digits from old text for comparison
        val oldTextDigitsPosition = previousText.countDigits(start + before)
        // Extract all digits from the current text
        val newTextDigits = newText.digitsOnly()
        var templateMatched = false

        // Step 2: Handle changed chars
        // Replace the digits between the start of the change and the end of the old text
        // with the digits that were entered
        val replaceEnd = min(oldTextDigitsPosition, rawDigits.length)
        // The digits from the start of the change up to the old end of the change are swapped for
        // the digits typed in that range.
        if (newTextDigitsPositionBackward <= replaceEnd) {
            rawDigits = rawDigits.replaceRange(
                startIndex = newTextDigitsPositionBackward,
                endIndex = replaceEnd,
                replacement = newTextDigits.subSequence(newTextDigitsPositionBackward, newTextDigitsPositionForward).toString()
            )
        }

        // Step 3: Replace a leading 89 or 789 with 79
        rawDigits = rawDigits.replace(PhoneFormat.ruPrefixRegex, "79")

        // Step 4: Handle case when more than one symbol entered

        // If more than one symbol entered we think user made a paste
        // and if we know each template - try to match it
        if (
            count > 1 &&
            s.length >= changeEnd
        ) {
            val substring = s.substring(start, changeEnd)
            val digitsSubstring = substring.digitsOnly()

            // Find country of the pasted number
            CountryRegistry.findByPhoneNumber(digitsSubstring)?.let { countryFound ->
                if (PhoneFormat.matchesTemplate(digitsSubstring, countryFound)) {
                    // A matching paste replaces every digit typed before it.
                    rawDigits = digitsSubstring

                    if (countryFound != country || this.country != countryFound) {
                        val countryIsoCode = countryFound.countryIsoCode
                        this.country = countryFound
                        lastCountryIso = countryIsoCode
                    }
                    templateMatched = true
                }
            }
        }

        // Step 5: Handle special case for numbers starting with 0
        if (rawDigits.startsWith("0")) {
            // For example, with code "7", "0123" becomes "7123".
            rawDigits = country.code + rawDigits.substring(1)

            // When only "0" was typed, the cursor goes after the dial code.
            if (rawDigits.length == country.code.length) {
                newTextDigitsPositionForward = rawDigits.length
            }
        }

        // Step 6: When user enter just 9, we think he want to enter number without +7
        if (
            !prefixRewritten &&
            rawDigits.length >= 2 &&
            rawDigits.startsWith("9")
        ) {
            // Nothing clears this flag, so the 9 to 79 rewrite happens at most once per watcher.
            prefixRewritten = true
            rawDigits = rawDigits.replaceFirst("9", "79")
            // The cursor moves past the inserted 7.
            newTextDigitsPositionForward++
        }

        // Step 7: Detect country if needed
        // Try to auto-detect the country based on the entered number
        if (!templateMatched && rawDigits.isNotEmpty()) {
            // The country is re-detected only for short numbers, edits near the start or pastes.
            // Later edits in the middle keep the current template.
            if (rawDigits.length <= 5 || newTextDigitsPositionBackward <= 5 || count > 1) {
                CountryRegistry.findByPhoneNumber(rawDigits)?.let { countryFound ->
                    if (country != countryFound) {
                        this.country = countryFound
                        lastCountryIso = country.countryIsoCode
                    }
                }
            }
        }

        // Step 8: Limit length to the max allowed for this country
        rawDigits = rawDigits.take(country.maxLength)

        // Step 9: Calculate cursor position
        cursorPosition = if (newTextDigitsPositionForward == oldTextDigitsPosition && start != 0) {
            start
        } else {
            // Otherwise the cursor goes after the formatted digits up to the edit end. For
            // example, "7912" formats as "+7(912", giving 6.
            formatNumber(rawDigits.take(newTextDigitsPositionForward)).length
        }
    }

    /**
     * Replace the text with the formatted number padded to the minimum length
     * and show the padding in the hint color
     */
    /**
     * The cursor stays within the entered part of the number: a tap into the hint padding puts it
     * back after the last entered character, and never before the leading "+".
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (!enabled || formatting) return
        val enteredEnd = maxOf(formatNumber(rawDigits).length, 1).coerceAtMost(editText.length())
        if (selStart > enteredEnd || selEnd > enteredEnd) {
            editText.setSelection(minOf(selStart, enteredEnd), minOf(selEnd, enteredEnd))
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        if (!enabled) {
            return
        }

        if (formatting || editable == null || !attached) {
            formatting = false
            return
        }

        // Set before editable.replace so the nested callbacks return early. The nested
        // afterTextChanged resets the flag to false when the cycle ends.
        formatting = true

        val formatted = formatNumber(rawDigits)

        var updatedText = "+"
        if (formatted.isEmpty() || formatted == "+") {

            // Padding with '0' to minLength gives a full placeholder. For the default template, ""
            // becomes "+0(000)000-00-00".
            val paddedDigits = rawDigits.padEnd(country.minLength, '0')
            if (paddedDigits.isNotEmpty()) {
                val formattedNumber = PhoneFormat.formatWithTemplate(phoneNumber = paddedDigits, template = country)
                updatedText = formattedNumber.replace(country.code, "0".repeat(country.code.length))
            }

            editable.replace(0, editable.length, updatedText, 0, updatedText.length)
        } else {

            // For example, rawDigits "7912" becomes "+7(912)000-00-00". The span below starts at
            // the length of "+7(912" and colours the padding as hint.
            updatedText = formatNumber(rawDigits.padEnd(country.minLength, '0'))
            editable.replace(0, editable.length, updatedText, 0, updatedText.length)
        }

        // Hint apply
        if (updatedText.length <= editable.length) {
            editable.setSpan(
                hintSpan,
                formatted.length,
                updatedText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Clamped because cursorPosition comes from the unpadded text.
        editText.setSelection(cursorPosition.coerceAtMost(editText.length()))

        // Receives rawDigits after normalizeDigits, not the padded display text.
        onNumberChanged?.invoke(normalizeDigits())
    }

    /**
     * Select the country from the SIM, the cached country or the last used one
     */
    fun detectCountry(context: Context) {
        (CountryProvider.detectSimCountry(context)
            ?: (if (CountryProvider.resolved) CountryProvider.cachedCountry else null)
            ?: lastCountryIso)?.let { detectedCountryISO ->

            if (detectedCountryISO.isNotEmpty()) {
                CountryRegistry.findByIsoCode(detectedCountryISO)?.let { foundCountry ->

                    this.country = foundCountry
                    lastCountryIso = foundCountry.countryIsoCode
                    resetText()
                }
            }
        }
    }

    fun normalizeDigits(): String {
        // For example, "6601234" becomes "661234".
        return rawDigits
            .replace(PhoneFormat.prefix660Regex, "66")
    }

    /**
     * Reset text to default value
     */
    fun resetText() {
        if (enabled) {
            rawDigits = ""
            // This goes through the watcher. With rawDigits empty, it becomes "7" and shows
            // "+7(000)000-00-00".
            editText.setText(country.code)

        } else {
            // Reset raw digits
            rawDigits = ""

            // Clear text field
            editText.setText("")
        }
    }

    companion object {
        /**
         * Shared by all watchers. detectCountry uses it as the last fallback.
         */
        var lastCountryIso: String? = null

        // Count of digits among the first uptoPosition characters
        private fun String.countDigits(uptoPosition: Int): Int = take(uptoPosition).count { it.isDigit() }
    }
}
