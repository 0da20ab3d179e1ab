/*
 * Immutable set of four integer paddings, left, top, right and bottom, compared field by field.
 */
package app.maps;

import app.text.StringFormatter;

public final class Paddings {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Paddings(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Paddings)) {
            return false;
        }
        Paddings other = (Paddings) obj;
        return this.left == other.left && this.top == other.top && this.right == other.right && this.bottom == other.bottom;
    }

    public final int hashCode() {
        // Standard factor-31 fold in left, top, right, bottom order. For example, (1, 2, 3, 4)
        // gives ((1*31+2)*31+3)*31+4 = 31810.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    public final String toString() {
        // formatTwoInts receives left and top with their labels. The chain then appends right and
        // bottom with their labels and the closing parenthesis.
        return StringFormatter.formatTwoInts("MapPaddings(left=", this.left, this.top, ", top=", ", right=")
                .append(this.right).append(", bottom=").append(this.bottom).append(")").toString();
    }
}
