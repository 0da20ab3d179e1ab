/*
 * Immutable value that holds only a bottom margin for a map logo; every other layout value appears
 * as a constant in toString.
 */
package app.maps;

import app.text.StringFormatter;

public final class LogoParams {
    public final int bottomMargin;

    public LogoParams(int i, int i2) {
        // When the bit with value 16 is set in the second argument, the first argument is replaced
        // by 0. For example, (24, 16) stores 0 and (24, 0) stores 24; no other bit of the second
        // argument has any effect.
        boolean useDefault = (i2 & 16) != 0;
        if (useDefault) {
            i = 0;
        }
        this.bottomMargin = i;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof LogoParams) {
            LogoParams logoParams = (LogoParams) o;
            return this.bottomMargin == logoParams.bottomMargin;
        }
        return false;
    }

    public final int hashCode() {
        return (-988700973 + this.bottomMargin) * 961;
    }

    public final String toString() {
        return StringFormatter.formatInt(this.bottomMargin, "MapLogoParams(gravity=8388691, leftMargin=0, topMargin=0, rightMargin=0, bottomMargin=", ", topInsets=0, bottomInsets=0)");
    }
}
