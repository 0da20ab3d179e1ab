/*
 * Model configuration for one base translation language, identified by its key string; its model
 * name is a fixed prefix followed by the normalized key.
 */
package app.translate;

import language.LanguageCodes;

import app.model2.ModelConfig;

public final class TranslateLanguageEntry extends ModelConfig {
    public final String key;
    public static final int TYPE_CODE = 0;

    public TranslateLanguageEntry(String str) {
        this.key = str;
    }

    @Override
    public String modelName() {
        // The key goes through LanguageCodes.normalize first, so keys that normalize to the same
        // code give the same model name.
        return "COM.GOOGLE.BASE_TRANSLATE:".concat(LanguageCodes.normalize(this.key));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TranslateLanguageEntry)) {
            return false;
        }
        // Superclass state must also match, so entries that differ there are unequal even when
        // their keys are the same.
        if (!super.equals(obj)) {
            return false;
        }
        TranslateLanguageEntry that = (TranslateLanguageEntry) obj;
        if (!java.util.Objects.equals(this.key, that.key)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Dereferences key, so hashCode expects a non-null key.
        return (super.hashCode() * 31) + this.key.hashCode();
    }
}
