/*
 * Emits the payload batch into one of OrderSyncer's shared flows: variant 0 to incomingFlow,
 * anything else to outgoingFlow.
 */
package app.coroutine3

class FlowEmitLambda(
    private val variant: Int,
    private val orderSyncer: OrderSyncer,
    private val payload: ArrayList<Any?>
) {

    suspend fun run() {
        when (variant) {
            0 -> orderSyncer.incomingFlow.emit(payload)
            else -> {
                orderSyncer.outgoingFlow.emit(payload)
            }
        }
    }
}
