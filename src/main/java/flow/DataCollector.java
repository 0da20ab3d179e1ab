/*
 * Receiver of flow values, where emit may suspend through its continuation.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DataCollector<T> {

	Object emit(T value, Continuation<? super Unit> continuation);

}
