package app.locale

import java.util.Locale

/** The languages the app and its voice sounds come in; [code] is the ISO 639-1 code. */
enum class SoundsManifest(val code: String) {
    RU("ru"),
    EN("en"),
    AZ("az"),
    UK("uk"),
    TH("th");

    /** How the language shows in the sound sync log. */
    val status: String
        get() = code

    /** The language's own name for itself, as the language picker lists it, e.g. "Русский". */
    val displayName: String
        get() = Locale(code).let { locale ->
            locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
        }
}
