package app.form

class PhoneField(dataHolder: DriverRegistrationForm, label: String, hint: String?) :
    FormField(FieldType.PHONE_NUMBER, false) {
    val host: DriverRegistrationForm = dataHolder
    // The caller's label is shown as the input's hint, and its hint as the helper text.
    val hint: String = label
    val helperText: String? = hint

    /**
     * This field never blocks the form, matching its not-required setting.
     */
    override fun getError(): String? {
        return null;
    }

    fun getDialingCode(): String {
        // Type is always PHONE_NUMBER here, so the result always starts with "+", even when the
        // host country has no code.
        return if (type == FieldType.PHONE_NUMBER) "+" + (host.phoneCountry.dialingCode
            ?: "") else ""
    }

    override fun equals(other: Any?): Boolean {
        if (other !is PhoneField) return false
        // Equality follows the host's current country through the dialing code.
        return type == other?.type && (hint == other.hint) && (helperText == other.helperText) && (getDialingCode() == other.getDialingCode())
    }
}
