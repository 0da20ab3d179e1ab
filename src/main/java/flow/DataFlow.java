/*
 * Source of values that pushes each one into a collector.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DataFlow<T> {

	Object collect(DataCollector<? super T> collector, Continuation<? super Unit> continuation);

}
