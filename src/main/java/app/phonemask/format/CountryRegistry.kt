package app.phonemask.format

import app.phonemask.format.PhoneFormat.digitsOnly
import cache.RecentList

import kotlin.Lazy

object CountryRegistry {

    /**
     * Default template for Russia
     */
    val defaultCountry: Lazy<CountryTemplate> = lazy {
        CountryTemplate(
            code = "7",
            mask = "7(###)###-##-##",
            minLength = 11,
            maxLength = 11,
            prefixes = listOf("7", "79", "89"),
            countryCode = 7,
            countryNameEN = "Russian Federation",
            countryNameRU = "Россия",
            countryNameLocal = "Россия",
            countryIsoCode = "RU"
        )
    }

    private val mostlyUsedCountries = arrayListOf(
        "ru",  // Russian Federation
        "kz",  // Kazakhstan
        "by",  // Belarus
        "uz",  // Uzbekistan
        "th",  // Thailand
        "tj",  // Tajikistan
        "kg",  // Kyrgyzstan
        "tr",  // Turkey
        "ng",  // Nigeria
        "ao",  // Angola
        "az",  // Azerbaijan
        "cy",  // Cyprus
        "am",  // Armenia
    )

    /**
     * With 13 entries in mostlyUsedCountries, the size is max(13, 20) = 20.
     */
    private val recentCountries = RecentList<CountryTemplate>(maxOf(mostlyUsedCountries.size, 20))

    fun findByPhoneNumber(phoneNumber: String): CountryTemplate? {

        val digitsOnly = phoneNumber.digitsOnly()

        // Check recently matched countries first
        for (country in recentCountries) {

            // Check if phone number starts with any prefix which matching any from list
            if (country.matchesPrefixes(digitsOnly)) {
                // Recent matches are checked first, so among templates sharing a prefix, the first
                // one matched keeps winning.
                return country
            }
        }

        // Search all templates and remember the match at the top of the recent list
        for (country in CountryTemplates) {

            // Check prefixes
            if (country.matchesPrefixes(digitsOnly)) {
                val items = recentCountries.items
                // A template is added only when it was not already in the recent list, which would
                // have matched first. The newest goes first and the oldest is dropped past
                // maxSize.
                items.addFirst(country)
                if (items.size > recentCountries.maxSize) {
                    items.removeLast()
                }
                return country
            }
        }

        return null
    }

    fun findByIsoCode(countryISOCode: String): CountryTemplate? {

        for (country in CountryTemplates) {
            if (country.countryIsoCode.equals(countryISOCode, true)) {
                return country
            }
        }

        return null
    }

    /**
     * Check if phone number starts with any prefix of country,
     * or a shorter number is the start of a prefix
     */
    private fun CountryTemplate.matchesPrefixes(phoneNumber: String): Boolean {

        for (prefix in prefixes) {
            // The prefix matches both ways. For example, "7" matches prefix "79" because it is the
            // start of it. An empty number matches every template, and the watcher skips empty
            // rawDigits.
            val countryFound = if (phoneNumber.length > prefix.length) {
                phoneNumber.startsWith(prefix)
            } else {
                prefix.startsWith(phoneNumber)
            }

            if (countryFound) {
                return true
            }
        }

        return false
    }
}
