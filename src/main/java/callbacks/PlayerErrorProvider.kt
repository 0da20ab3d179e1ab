package callbacks

import android.util.Pair
import androidx.media3.common.ErrorMessageProvider
import androidx.media3.common.PlaybackException
import ru.seltetia.android.pult.ui.activity.VideoPlayerActivity

/**
 * Gives the video player's view the text it shows when playback fails: the error's own message,
 * or the name of its error code when it has none.
 */
class PlayerErrorProvider(val activity: VideoPlayerActivity) : ErrorMessageProvider<PlaybackException> {
    override fun getErrorMessage(throwable: PlaybackException): Pair<Int, String> =
        Pair.create(throwable.errorCode, throwable.message ?: throwable.errorCodeName)
}
