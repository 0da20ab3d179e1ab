package videotips

import app.coroutine.PultSettings
import app.settings4.VideoTipSettings

/**
 * Decides when the main screen offers a video tip: the server settings say which tips exist, and
 * the tip settings remember what was shown and when.
 */
class VideoTipController(val pultSettings: PultSettings, val tipSettings: VideoTipSettings)
