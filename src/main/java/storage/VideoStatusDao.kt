package storage

import app.settings.AppSettings

/**
 * Which instruction videos the driver has already been shown, one stored value per file name:
 * 0 until the video is opened, 1 once it has been.
 */
class VideoStatusDao {

    fun setStatus(fileName: String, status: Byte) {
        AppSettings.setInt(status.toInt(), KEY_PREFIX + fileName)
    }

    fun getStatus(fileName: String): Byte = AppSettings.getInt(KEY_PREFIX + fileName, 0).toByte()

    companion object {
        private const val KEY_PREFIX = "VIDEO_INSTRUCTION_STATUS_"
    }
}
