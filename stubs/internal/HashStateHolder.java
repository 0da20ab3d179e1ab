// Stand-in for kotlinx.coroutines' system properties holder (internal to the library): the number
// of processors that dispatch/IoDispatcher sizes its pool from.
package internal;

public class HashStateHolder {
    public static final int availableProcessors = Runtime.getRuntime().availableProcessors();
}
