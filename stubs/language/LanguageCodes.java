// Stand-in for ML Kit translate's language code helper (internal to the library), that
// app.translate.TranslateLanguageEntry uses to name a translation model: the canonical form of a
// language code.
package language;

import java.util.Locale;

public final class LanguageCodes {

    private LanguageCodes() {
    }

    /** The code trimmed and in lower case, with '_' written as '-' (e.g. " ZH_tw" gives "zh-tw"). */
    public static String normalize(String code) {
        return code.trim().replace('_', '-').toLowerCase(Locale.ROOT);
    }
}
