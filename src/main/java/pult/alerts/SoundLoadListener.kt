/*
 * Plays a waiting request once soundPool finishes loading its sample. The request is removed from
 * soundsToPlay under the map's lock, the music volume is raised, and the sample plays once at the
 * request's volume.
 */
package pult.alerts

import android.media.SoundPool

class SoundLoadListener(private val player: AlertPlayer) : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(pool: SoundPool, sampleId: Int, status: Int) {
        val soundsToPlay = player.soundsToPlay
        val soundRequest = synchronized(soundsToPlay) { player.soundsToPlay.remove(sampleId) }
        if (soundRequest != null) {
            player.applyVolume(soundRequest.volume)
            val pool2 = player.soundPool ?: return
            val volume = soundRequest.volume
            pool2.play(sampleId, volume, volume, 0, 0, 1.0f)
        }
    }
}
