/*
 * Runs one helper action chosen by type: emitting an event or state, sending the final track
 * batch, or switching waiting in transit.
 */
package quanetro

// type - номер действия, выполняемого в корутине
internal class TrackerCoroutine(val owner: QuanetroHelper, val type: Int) {
    suspend operator fun invoke(): Any? {
        return when (type) {
            0 -> owner.eventFlow.emit(FormField())
            1 -> owner.stateFlow.emit(ProfileView())
            2 -> {
                owner.locationListener.sendPoints(true)
                Unit
            }
            3 -> owner.stateFlow.emit(ClearEvent())
            // Type 4 stops waiting when isPriteNiaEnabled is true, otherwise starts it with the
            // extra tariff.
            4 -> {
                val priteNiaHelper = owner.priteNiaHelper
                val enabled = owner.isPriteNiaEnabled()
                if (enabled) {
                    priteNiaHelper.stopWaitingInTransit()
                } else {
                    val extraTariff = owner.calculation?.extraTariff
                    priteNiaHelper.startWaitingInTransit(extraTariff)
                }
            }
            else -> owner.eventFlow.emit(RefreshEvent())
        }
    }
}
