/*
 * Holds one alert: its sound, its playback volume and an optional vibration payload.
 */
package pult.alerts

import app.sound.ActionPayload
import app.sound.Sound

class SoundRequest(val raw: Sound, val volume: Float, val tag: ActionPayload?)
