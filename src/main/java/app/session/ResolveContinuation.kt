/*
 * Holds the state of one suspended FormField.resolve call across its suspension points. The loop's
 * maps, iterator, current name, mutex and value live in fields rather than locals. On resume,
 * invokeSuspend stores the result, flags label and calls resolve again with this object, so
 * resolve can pick up at the step that label records.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.session

import kotlinx.coroutines.sync.Mutex
import com.google.firebase.sessions.api.SessionSubscriber
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResolveContinuation(
    val owner: FormField,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var results: Map<*, *>? = null
    var iterator: Iterator<*>? = null
    var dependency: SessionSubscriber.Name? = null
    var mutex: Mutex? = null
    var dependencies: Map<*, *>? = null
    var value: Any? = null
    var result: Any? = null
    /**
     * Records which step of resolve to continue from, and starts at 0 for a fresh call.
     */
    var label: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks the call as a resumption of the suspended function.
        label = label or Int.MIN_VALUE
        return owner.resolve(this)
    }

}
