// Stand-in for kotlinx.coroutines' pool size limit (internal to the library), that
// dispatch/DefaultIoDispatcher compares a requested parallelism with: (1 << 21) - 2 threads.
package dispatch;

public class ChoiceField {
    public static final int MAX_PARALLELISM = (1 << 21) - 2;
}
