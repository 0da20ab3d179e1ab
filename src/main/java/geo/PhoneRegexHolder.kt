package geo

/** The pattern that finds a phone number written in free text, such as an address note. */
object PhoneRegexHolder {

    /**
     * An optional "+", then a digit, then at least eight more digits, spaces, brackets or dashes,
     * ending in a digit: "+7 (999) 123-45-67" or "89991234567".
     */
    @JvmField
    val regex = Regex("\\+?\\d[\\d\\s()\\-]{8,}\\d")
}
