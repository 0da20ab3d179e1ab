package app.mainprofile

import app.coroutine.PultSettings

/**
 * The instruction videos that the server settings list for the driver; the help menu offers them
 * beside the driver book.
 */
class VideoInstructionInteractor(val settingsProvider: PultSettings) {

    /** Which videos were opened, and where each plays from. */
    val videoRepository = storage.VideoInstructionRepository()

    /** The videos of the current settings, or of the defaults before settings are loaded. */
    fun videos(): List<Any> = settingsProvider.notificationConfig.videos
}
