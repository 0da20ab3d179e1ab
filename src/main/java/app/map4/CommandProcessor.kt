package app.map4

import app.coroutine.PultSettings
import app.orders4.CallRepository

/**
 * What the messaging processor handles server pushes with: the repository that reports received
 * pushes back to the server, and the settings of the current pult.
 */
class CommandProcessor(
    val callRepository: CallRepository,
    val pultSettings: PultSettings
)
