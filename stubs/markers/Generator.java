// Stand-in for kotlinx.coroutines' symbol marker (internal to the library), that app/semaphore's
// slot and owner markers are made of: a named value compared by identity.
package markers;

public class Generator {
    public final String symbol;

    public Generator(String symbol, int mask, boolean unused) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
