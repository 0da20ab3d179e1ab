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
     * ClassCastException. The mask 8 sends the flag's default value.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        CallRepository.sendCallRequest(holder.value as CallRepository, "Пульт", data.element as String, 8)
    }
}
