/*
 * Flow that merges two source flows through a suspending three-argument combiner. collect passes
 * both sources, the combiner wrapped in a ContentState, and a function that returns null to
 * CombineSupport.combine, which drives collection.
 */
package flow;

import jobs.CombineSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function3;

public final class CombinedFlow<R,T,V> implements DataFlow<R> {

	public final DataFlow<T> first;

	public final DataFlow<V> second;

	public final Function3<T,V,Continuation<? super R>,Object> combiner;

	public CombinedFlow(ValueFlow<T> first, ValueFlow<V> second, Function3<T,V,Continuation<? super R>,Object> combiner) {
		this.first = first;
		this.second = second;
		this.combiner = combiner;
	}

	@Override
	public Object collect(DataCollector<? super R> collector, Continuation<? super Unit> continuation) {
		DataFlow[] flows = {first, second};
		Object r = CombineSupport.combine(collector, continuation, NullFunction.INSTANCE,
				new ContentState(combiner, null), flows);
		// Passes the suspension marker through so the caller suspends. Any other result becomes
		// Unit.
		return r == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? r : Unit.INSTANCE;
	}

}
