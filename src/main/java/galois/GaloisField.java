/*
 * Arithmetic in a finite field with size elements. The constructor fills a table of successive
 * powers of 2, reduced by the primitive value, and a table of their logarithms. multiply turns a
 * product into a sum of logarithms. GaloisPolynomial reads logTable to print coefficients as
 * powers.
 */
package galois;

public final class GaloisField {
    public static final GaloisField field256;
    public final int primitive;
    public final int size;
    public final int generatorBase;
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPolynomial zero = new GaloisPolynomial(this, new int[]{ 0 });

    static {
        new GaloisField(4201, 4096, 1);
        new GaloisField(1033, 1024, 1);
        new GaloisField(67, 64, 1);
        new GaloisField(19, 16, 1);
        field256 = new GaloisField(285, 256, 0);
        new GaloisField(301, 256, 1);
    }

    public GaloisField(final int primitive, final int size, final int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int n = 1;
        for (int i = 0; i < size; ++i) {
            this.expTable[i] = n;
            n *= 2;
            if (n >= size) {
                // Reduction keeps every entry below size. For field256, doubling 128 gives 256,
                // which reaches size, so it becomes (256 XOR 285) & 255 = 29, making expTable[8]
                // equal to 29.
                n = (n ^ primitive) & size - 1;
            }
        }
        // Inverts the first size-1 powers. logTable[0] is never set and stays 0, so a zero operand
        // must be handled before lookup, as multiply does.
        for (int j = 0; j < size - 1; ++j) {
            this.logTable[this.expTable[j]] = j;
        }
    }

    public final int multiply(final int n, final int n2) {
        if (n == 0 || n2 == 0) {
            return 0;
        }
        // Example in field256: multiply(2, 128) adds logs 1 and 7 to get 8 and returns expTable[8]
        // = 29. The modulo wraps larger sums, so logs 200 and 100 give index 45.
        return this.expTable[(this.logTable[n] + this.logTable[n2]) % (this.size - 1)];
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GF(0x");
        sb.append(Integer.toHexString(this.primitive));
        sb.append(',');
        sb.append(this.size);
        sb.append(')');
        return sb.toString();
    }

}
