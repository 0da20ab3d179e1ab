package app.phonemask.format

object PhoneFormat {

    /**
     * Format phone number using the appropriate country template
     */
    fun formatWithTemplate(phoneNumber: String, template: CountryTemplate): String {
        // Remove all non-digits
        val numbersOnly = phoneNumber.digitsOnly()
        // An empty input gives "+" plus the code, which is why formatNumber handles "" itself and
        // returns "+".
        if (numbersOnly.isEmpty()) return "+${template.code}"

        // Apply mask: replace # and digits with the number's digits, keep other characters
        val result = StringBuilder("+")
        var digitIndex = 0

        for (i in 0 until template.mask.length) {
            // Digits in the mask also take the number's digits rather than being printed. The
            // leading 7 of the default mask takes the first digit.
            if (template.mask[i] == '#' || template.mask[i].isDigit()) {
                // Replace with digit if available
                if (digitIndex < numbersOnly.length) {
                    result.append(numbersOnly[digitIndex])
                    digitIndex++
                }
            } else {
                // Keep other characters if there are still digits
                if (digitIndex < numbersOnly.length) {
                    // Separators are added only while digits remain, so the output ends at the
                    // last digit: "7912" becomes "+7(912".
                    result.append(template.mask[i])
                }
            }
        }

        return result.toString()
    }

    /**
     * Extract only digits from a string
     */
    fun String?.digitsOnly(): String {
        return this?.filter { it.isDigit() }?.toString().orEmpty()
    }

    /** The digits of [text], called as a plain function. */
    @JvmName("digitsOf")
    fun digitsOnly(text: String?): String = text.digitsOnly()

    /** Whether the number fits a known country's template; see [isKnownNumber]. */
    fun isValidNumber(phoneNumber: String?): Boolean = isKnownNumber(phoneNumber)

    /**
     * Check if phone number matches any country template
     */
    fun isKnownNumber(phoneNumber: String?): Boolean {
        if (phoneNumber.isNullOrEmpty()) return false

        // Try to find matching country
        val country = CountryRegistry.findByPhoneNumber(phoneNumber)

        // If matching country found, check if number matches template
        return country != null && matchesTemplate(phoneNumber, country)
    }

    /**
     * Check if number matches country template
     */
    fun matchesTemplate(phoneNumber: String?, template: CountryTemplate): Boolean {
        if (phoneNumber.isNullOrBlank()) return false

        val digitsOnly = phoneNumber.digitsOnly()

        // Both the prefix and the total digit count must fit. For the default template, that means
        // exactly 11 digits.
        return template.prefixes.any { prefix ->
            digitsOnly.startsWith(prefix) &&
                digitsOnly.length in template.minLength..template.maxLength
        }
    }

    // Prepared regex patterns for normalization
    val ruPrefixRegex = """^(89|789)""".toRegex()
    val trunkPrefixRegex = """^(8025|8029|8033|8044)""".toRegex()
    val prefix660Regex = """^(660)""".toRegex()
}
