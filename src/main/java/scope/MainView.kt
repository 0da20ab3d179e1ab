package scope

import app.coroutines.CoroutineLauncher
import java.util.concurrent.atomic.AtomicReference
import jobs.StringViewCommand
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.CoroutineScope

/**
 * A coroutine that runs a block as a scope for the caller's continuation [uCont]. Its state is
 * set once: a value, or a [StringViewCommand] for a failure. When the block returned in place the
 * caller reads the state directly; when it suspended, its completion resumes [uCont].
 */
open class MainView(
    override val context: CoroutineContext,
    private val uCont: Continuation<Any?>
) : Continuation<Any?>, CoroutineScope {

    private val state = AtomicReference<Any?>(UNSET)

    @Volatile
    private var returnedInPlace = false

    override val coroutineContext: CoroutineContext
        get() = context

    /** Sets [newState] as the final state unless one is set already. */
    fun completeWith(newState: Any?): Boolean = state.compareAndSet(UNSET, newState)

    /**
     * Sets [proposed] as the final state and returns it; a value that equals the waiting marker
     * is boxed so that callers can tell the two apart (see [CoroutineLauncher.unboxState]).
     */
    fun tryCompleteWith(proposed: Any?): Any? {
        val boxed = if (proposed === CoroutineLauncher.WAITING) CoroutineLauncher.StateBox(proposed) else proposed
        check(state.compareAndSet(UNSET, boxed)) { "Coroutine $this is already complete" }
        return boxed
    }

    /** Called once the state was read in place, so a later completion no longer resumes [uCont]. */
    fun afterCompletion() {
        returnedInPlace = true
    }

    override fun resumeWith(result: Result<Any?>) {
        val proposed = result.exceptionOrNull()?.let { StringViewCommand(it, false) } ?: result.getOrNull()
        if (completeWith(proposed) && !returnedInPlace) {
            uCont.intercepted().resumeWith(result)
        }
    }

    private companion object {
        val UNSET = Any()
    }
}
