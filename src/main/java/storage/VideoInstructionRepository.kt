package storage

import android.net.Uri

/** The instruction videos' viewed marks, and where each video is played from. */
class VideoInstructionRepository(val dao: VideoStatusDao = VideoStatusDao()) {

    /** The settings give each video by its address ("fn"), which the player opens as it is. */
    fun uriFor(fileName: String): Uri = Uri.parse(fileName)
}
