/*
 * Function0 singleton whose invoke always returns null, with no side effects.
 */
package flow;

import kotlin.jvm.functions.Function0;

public final class NullFunction implements Function0 {

	public static final NullFunction INSTANCE = new NullFunction();

	@Override
	public final Object invoke() {
		return null;
	}
}
