/*
 * Flow that also exposes a current value through getValue.
 */
package flow;

public interface StateFlowBase<T> extends DataFlow<T> {

	T getValue();

}
