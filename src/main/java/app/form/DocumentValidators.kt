/*
 * Holds anchored regular expressions for per-country document formats and turns a field type plus
 * a country into a validator. createValidator branches first on the field and then on the country.
 * A listed pair gets a RegexValidator built from one or more of these patterns, with a string
 * resolved through the Context. Any other pair falls back to a NotEmptyValidator. The compiled
 * patterns live in this object, so the same instances back every validator it creates.
 */
package app.form

import android.content.Context
import app.maps.util.Country
import app.startup.AndroidUtils
import java.util.regex.Pattern

object DocumentValidators {
    /**
     * Every pattern here is anchored with ^ and $, so the whole input must fit. ruInnPattern needs
     * exactly 12 digits and amInnPattern exactly 10.
     */
    val ruInnPattern = Pattern.compile("^\\d{12}$")
    val amInnPattern = Pattern.compile("^\\d{10}$")
    val ruPassportSeriesPattern = Pattern.compile("^\\d{4}$")
    val ruPassportNumberPattern = Pattern.compile("^\\d{6}$")
    val ruDepartmentCodePattern = Pattern.compile("^\\d{6}$")
    val kzIdCarNumberPattern = Pattern.compile("^\\d{9}$")
    /**
     * Unlike the other passport patterns, this one accepts any 8 or 9 characters, letters and
     * symbols included.
     */
    val kzPassportNumberPattern = Pattern.compile("^.{8,9}$")
    val twoCharPrefixNumberPattern = Pattern.compile("^(\\D{2}|\\d{2})\\s?(-?\\d{4})$")
    val emailPattern = Pattern.compile("^[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]+$")
    /**
     * These are the Belarus plate alternatives: 1234AB5 fits the first, A123BC4 the second and
     * 1TAX2345 the third.
     */
    val registrationPatterns =
        arrayOf(
            Pattern.compile("^\\d{4}[A-Za-z]{2}\\d$"),
            Pattern.compile("^[A-Za-z]\\d{3}[A-Za-z]{2}\\d$"),
            Pattern.compile("^\\d(TAX)\\d{4}$")
        )
    /**
     * The body is either one non-digit, 3 or 4 digits and two non-digits, or two non-digits and 3
     * digits, followed by a 2 or 3 digit tail. For example, А123ВС77 splits into А, 123, ВС and
     * 77, and \D matches Cyrillic as well as Latin letters.
     */
    val ruLicensePlatePattern =
        Pattern.compile("^(\\D\\d{3,4}\\D{2}|\\D{2}\\d{3})(\\d{2,3})$")
    /**
     * Two Latin or Cyrillic letters, then digits: AB123456 fits the first pattern and AB1234567
     * the second.
     */
    val driverLicensePatterns = arrayOf(
        Pattern.compile("^[A-Za-zА-Яа-я]{2}\\d{6}$"),
        Pattern.compile("^[A-Za-zА-Яа-я]{2}\\d{7}$")
    )
    /**
     * Used for Kazakhstan plates: 123ABC01 fits the first pattern and A123BCD the second.
     */
    val vehiclePlatePatterns = arrayOf(
        Pattern.compile("^\\d{3}\\D{2,3}\\d{2,3}?$"),
        Pattern.compile("^\\D\\d{3}\\D{2,3}$")
    )
    /**
     * Used for Armenia plates; because ruLicensePlatePattern is included, a Russian-shaped plate
     * such as А123ВС77 also fits this array.
     */
    val mixedDocumentPatterns = arrayOf(
        Pattern.compile("^\\d{2,3}[A-Za-z]{2}\\d{2,3}$"),
        Pattern.compile("^[A-Za-z]{2}\\d{3}[A-Za-z]{3}$"),
        ruLicensePlatePattern
    )

    val kzDriverLicenseNumberPattern = Pattern.compile("^[A-Za-zА-Яа-я]{2}\\d{6}$")

    object Bel {
        // One digit, two letters and 6 or 7 digits, for example 1AB123456.
        val driverLicenseNumberPattern = Pattern.compile("^\\d{1}[A-Za-zА-Яа-я]{2}\\d{6,7}$")
        val passportSeriesPattern = Pattern.compile("^[A-Za-zА-Яа-я]{2}$")
        val passportNumberPattern = Pattern.compile("^\\d{7}$")
    }

    object Tjk {
        /**
         * Exactly one Latin or Cyrillic letter.
         */
        val passportSeriesPattern = Pattern.compile("^[A-Za-zА-Яа-я]{1}$")
        val passportNumberPattern = Pattern.compile("^\\d{7}$")
    }

    object Thai {
        val passportNumberPattern = Pattern.compile("^\\d{13}$")
        val driverLicenseNumberPattern = Pattern.compile("^\\d{8}$")
        val taxiLicensePattern = Pattern.compile("^\\d{8}$")
        /**
         * Accepts 9 to 18 digits, so 123456789 is the shortest input that fits.
         */
        val bankScoreNumberPattern = Pattern.compile("^\\d{9,18}$")
    }

    /**
     * Each branch reads its strings from context when the validator is built, so they follow that
     * Context's resources at creation time.
     */
    fun createValidator(context: Context, field: FieldType, country: Country): AndroidUtils {
        return when (field) {
            FieldType.INN -> {
                // For INN, the fallback branch uses a different string from the regex branches,
                // while most other fields reuse one string for both.
                val error = context.getString(2131953298)
                when (country) {
                    Country.Russia -> {
                        RegexValidator(error, ruInnPattern)
                    }
                    Country.Armenia -> {
                        RegexValidator(error, amInnPattern)
                    }
                    else -> NotEmptyValidator(context.getString(2131953261))
                }
            }
            FieldType.AUTO_LICENSE_PLATE_NUMBER -> {
                when (country) {
                    Country.Russia ->
                        RegexValidator(context.getString(2131953303), ruLicensePlatePattern)
                    Country.Kazakhstan ->
                        RegexValidator(context.getString(2131953302), *vehiclePlatePatterns)
                    Country.Belarus ->
                        RegexValidator(context.getString(2131953301), *registrationPatterns)
                    Country.Armenia ->
                        RegexValidator(context.getString(2131953300), *mixedDocumentPatterns)
                    else -> NotEmptyValidator(context.getString(2131953261))
                }
            }
            FieldType.DRIVER_LICENSE_NUMBER -> {
                val error = context.getString(2131953288)
                when (country) {
                    Country.Armenia ->
                        RegexValidator(error, *driverLicensePatterns)
                    Country.Belarus ->
                        RegexValidator(error, Bel.driverLicenseNumberPattern)
                    Country.Kazakhstan ->
                        RegexValidator(error, kzDriverLicenseNumberPattern)
                    Country.Thailand ->
                        RegexValidator(error, Thai.driverLicenseNumberPattern)
                    else -> NotEmptyValidator(error)
                }
            }
            // Email ignores the country and uses one pattern everywhere.
            FieldType.EMAIL -> {
                RegexValidator(context.getString(2131953261), emailPattern)
            }
            FieldType.PASSPORT_SERIES -> {
                val error = context.getString(2131953292)
                when (country) {
                    Country.Russia ->
                        RegexValidator(error, ruPassportSeriesPattern)
                    Country.Belarus ->
                        RegexValidator(error, Bel.passportSeriesPattern)
                    Country.Tajikistan ->
                        RegexValidator(error, Tjk.passportSeriesPattern)
                    else -> NotEmptyValidator(error)
                }
            }
            FieldType.PASSPORT_NUMBER -> {
                val error = context.getString(2131953291)
                when (country) {
                    Country.Russia ->
                        RegexValidator(error, ruPassportNumberPattern)
                    Country.Belarus ->
                        RegexValidator(error, Bel.passportNumberPattern)
                    Country.Tajikistan ->
                        RegexValidator(error, Tjk.passportNumberPattern)
                    Country.Kazakhstan ->
                        RegexValidator(error, kzPassportNumberPattern)
                    Country.Thailand ->
                        RegexValidator(error, Thai.passportNumberPattern)
                    else -> NotEmptyValidator(error)
                }
            }
            FieldType.ID_CARD_NUMBER -> {
                val error = context.getString(2131953289)
                when (country) {
                    Country.Kazakhstan ->
                        RegexValidator(error, kzIdCarNumberPattern)
                    else -> NotEmptyValidator(error)
                }
            }
            // Only Russia checks the format here, requiring exactly 6 digits; every other country
            // just needs a value.
            FieldType.PASSPORT_CODE -> {
                val error = context.getString(2131953290)
                when (country) {
                    Country.Russia ->
                        RegexValidator(error, ruDepartmentCodePattern)
                    else -> NotEmptyValidator(error)
                }
            }
            FieldType.TAXI_LICENSE_NUMBER -> {
                val error = context.getString(2131953294)
                when (country) {
                    Country.Thailand ->
                        RegexValidator(error, Thai.taxiLicensePattern)
                    else -> NotEmptyValidator(error)
                }
            }
            FieldType.BANK_SCORE_NUMBER -> {
                val error = context.getString(2131953293)
                when (country) {
                    Country.Thailand ->
                        RegexValidator(error, Thai.bankScoreNumberPattern)
                    else -> NotEmptyValidator(error)
                }
            }
            else -> {
                // Any field without its own branch only has to be non-empty, whatever the country.
                NotEmptyValidator(context.getString(2131953261))
            }
        }
    }
}
