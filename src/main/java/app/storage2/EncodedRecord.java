/*
 * Holds four text fields and a number, with a flag that says whether the text is already encoded
 * through CryptoUtils. decoded() yields a plain-text copy, and serialize() always writes the
 * fields in encoded form, encoding plain ones as it goes, after a leading "1," with the number
 * last.
 */
package app.storage2;

import app.crypto.CryptoUtils;

import app.form.AppHelpers;

import app.util.common.CommonUtils;

import app.text.StringFormatter;

public final class EncodedRecord {
    /**
     * True when the four strings hold encoded text; decoded() and serialize() both branch on it.
     */
    public final boolean encoded;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final long number;

    public EncodedRecord(boolean encoded, String first, String second, String third, String fourth, long number) {
        this.encoded = encoded;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.number = number;
    }

    public final EncodedRecord decoded() {
        if (!this.encoded) {
            // The record is already plain, so the same instance is returned and no copy is made.
            return this;
        }
        return new EncodedRecord(false, CryptoUtils.decodeText(this.first), CryptoUtils.decodeText(this.second), CryptoUtils.decodeText(this.third), CryptoUtils.decodeText(this.fourth), this.number);
    }

    public final String serialize() {
        String str;
        String str2;
        String str3;
        String str4;
        str = this.first;
        // Encoded fields are written as they are; plain ones are encoded first, so both kinds of
        // record serialize the same way.
        if (!this.encoded) {
            str = CryptoUtils.encodeText(str);
        }
        str2 = this.second;
        if (!this.encoded) {
            str2 = CryptoUtils.encodeText(str2);
        }
        str3 = this.third;
        if (!this.encoded) {
            str3 = CryptoUtils.encodeText(str3);
        }
        str4 = this.fourth;
        if (!this.encoded) {
            str4 = CryptoUtils.encodeText(str4);
        }
        // The output is "1," followed by each field and a comma, then the number; for example,
        // number 42 gives "1,f1,f2,f3,f4,42" with each f already encoded.
        StringBuilder joinFields = StringFormatter.joinFields("1,", str, ",", str2, ",");
        CommonUtils.appendAllStrings(joinFields, str3, ",", str4, ",");
        joinFields.append(this.number);
        return joinFields.toString();
    }

    public final String toString() {
        return AppHelpers.appendAndBuild(new StringBuilder().append(this.first).append(":").append(this.second).append(":").append(this.third), ":", this.fourth);
    }
}
