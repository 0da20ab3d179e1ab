package app.form

/** A restriction on what a form text field accepts: upper case only, letters, or letters and digits. */
enum class CharsetRule {
    UPPER_CASE,
    LETTERS,
    LETTER_OR_DIGIT
}
