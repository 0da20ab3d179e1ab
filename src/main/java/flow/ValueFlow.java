/*
 * Flow whose current value can be read and that also accepts emitted values.
 */
package flow;

public interface ValueFlow<T> extends StateFlowBase<T>, DataFlow<T>, DataCollector<T> {
}
