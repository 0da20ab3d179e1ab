/*
 * Checked I/O exception for parsing failures that records whether the content was malformed, along
 * with a data type code. Both factories set data type 1; the malformed-data factory also sets the
 * flag and keeps a cause, while the unsupported-feature factory has neither.
 */
package media;

import java.io.IOException;

import text.StringBuilders;

public class ParserException extends IOException {
    public final boolean contentIsMalformed;
    public final int dataType;

    public ParserException(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause);
        this.contentIsMalformed = contentIsMalformed;
        this.dataType = dataType;
    }

    public static ParserException createForMalformedData(String message, RuntimeException cause) {
        return new ParserException(message, cause, true, 1);
    }

    public static ParserException createForUnsupportedFeature(String message) {
        return new ParserException(message, null, false, 1);
    }

    @Override
    public final String getMessage() {
        // Adds the two fields after the base message, separated by a space. When there is no base
        // message, only the braced fields are returned.
        String superMessage = super.getMessage();
        StringBuilder sb = new StringBuilder();
        if (superMessage != null) {
            sb.append(superMessage.concat(" "));
        }
        sb.append("{contentIsMalformed=");
        sb.append(this.contentIsMalformed);
        sb.append(", dataType=");
        return StringBuilders.finish(this.dataType, "}", sb);
    }
}
