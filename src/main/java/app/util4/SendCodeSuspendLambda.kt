package app.util4

import app.orders4.CallRepository
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class SendCodeSuspendLambda(
    val holder: Lazy<*>,
    val data: Ref.ObjectRef<*>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * holder.value must be a CallRepository and data.element a String, or the casts throw
     * ClassCastException.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (holder.value as CallRepository).sendCallRequest("Пульт", data.element as String)
    }
}
