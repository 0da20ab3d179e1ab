/*
 * Client event carrying a vibration payload, tagged SoundsImpl like SoundPlayEvent.
 */
package events

import app.sound.ActionPayload

class VibrationEvent(val vibro: ActionPayload) : ClientEvent("SoundsImpl")
