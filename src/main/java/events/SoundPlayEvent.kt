/*
 * SoundsImpl-tagged client event with raws, an optional vibration, a loop flag and volume 1.0.
 */
package events

import app.sound.ActionPayload

class SoundPlayEvent(
    val raws: List<Any>,
    val vibrationRaw: ActionPayload?,
    val loop: Boolean
) : ClientEvent("SoundsImpl") {
    val volume = 1.0f
}
