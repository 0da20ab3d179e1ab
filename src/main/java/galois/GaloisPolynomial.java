/*
 * A polynomial over a GaloisField, stored highest-degree coefficient first with leading zeros
 * removed, so the first coefficient is zero only for the zero polynomial. Addition aligns the two
 * arrays at their low-degree end and XORs matching terms, which is addition in these fields.
 * toString prints each nonzero term with its coefficient written as a power of the field's
 * generator.
 */
package galois;

public final class GaloisPolynomial
{
    public final int[] coefficients;
    public final GaloisField field;

    public GaloisPolynomial(final GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        final int length = coefficients.length;
        // A single coefficient, or a nonzero leading one, keeps the caller's array itself, so
        // later writes to that array change this polynomial.
        if (length <= 1 || coefficients[0] != 0) {
            this.coefficients = coefficients;
        }
        else {
            int n;
            for (n = 1; n < length && coefficients[n] == 0; ++n) {}
            if (n == length) {
                this.coefficients = new int[] { 0 };
            }
            else {
                // Arguments are evaluated left to right, so the source is the old array and the
                // final length is read from the new one. For example, {0, 0, 5, 3} becomes {5, 3}.
                System.arraycopy(coefficients, n, coefficients = new int[length - n], 0, coefficients.length);
                this.coefficients = coefficients;
            }
        }
    }

    public final GaloisPolynomial add(final GaloisPolynomial galoisPolynomial) {
        if (this.field.equals(galoisPolynomial.field)) {
            if (this.isZero()) {
                return galoisPolynomial;
            }
            if (galoisPolynomial.isZero()) {
                return this;
            }
            int[] array = this.coefficients;
            int[] array2 = galoisPolynomial.coefficients;
            // Ensures array is the longer operand; with equal lengths the swap happens but changes
            // nothing in the result.
            if (array.length <= array2.length) {
                final int[] array3 = array;
                array = array2;
                array2 = array3;
            }
            final int[] array4 = new int[array.length];
            final int n = array.length - array2.length;
            System.arraycopy(array, 0, array4, 0, n);
            // Example: {1, 2, 3} plus {5, 6} gives an offset of 1, copies 1, then 2^5 = 7 and 3^6
            // = 5, so the result is {1, 7, 5}. With equal leading terms, {3, 1} plus {3, 4} yields
            // {0, 5}, which the constructor trims to {5}.
            for (int i = n; i < array.length; ++i) {
                array4[i] = (array2[i - n] ^ array[i]);
            }
            return new GaloisPolynomial(this.field, array4);
        }
        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }

    public final int getDegree() {
        return this.coefficients.length - 1;
    }

    public final boolean isZero() {
        // Relies on the constructor's normalization: only the all-zero polynomial keeps a zero in
        // position 0.
        return this.coefficients[0] == 0;
    }

    @Override
    public final String toString() {
        if (this.isZero()) {
            return "0";
        }
        final StringBuilder sb = new StringBuilder(this.getDegree() * 8);
        // Example in field256: {1, 2, 1} prints as "x^2 + ax + 1". A coefficient of 1 is omitted
        // except on the constant term, and 2, whose log is 1, prints as a.
        for (int i = this.getDegree(); i >= 0; --i) {
            int n = this.coefficients[this.coefficients.length - 1 - i];
            if (n != 0) {
                if (n < 0) {
                    if (i == this.getDegree()) {
                        sb.append("-");
                    }
                    else {
                        sb.append(" - ");
                    }
                    n = -n;
                }
                else if (sb.length() > 0) {
                    sb.append(" + ");
                }
                if (i == 0 || n != 1) {
                    final GaloisField field = this.field;
                    if (n == 0) {
                        throw new IllegalArgumentException();
                    }
                    int n2 = field.logTable[n];
                    if (n2 != 0) {
                        if (n2 != 1) {
                            sb.append("a^");
                            sb.append(n2);
                        }
                        else {
                            sb.append('a');
                        }
                    }
                    else {
                        sb.append('1');
                    }
                }
                if (i != 0) {
                    if (i != 1) {
                        sb.append("x^");
                        sb.append(i);
                    }
                    else {
                        sb.append('x');
                    }
                }
            }
        }
        return sb.toString();
    }
}
