package tasks

import app.bankcard.VideoWithUri
import app.util.AppUtils
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.MainPresenter

/**
 * The main screen's delayed offers once it has started. Kind 0 plays the first instruction video
 * the driver hasn't opened yet; kind 1 warns that a VPN is on.
 */
class MainPresenterTask(val presenter: MainPresenter, val kind: Int) : () -> Unit {

    override fun invoke() {
        if (kind == 0) {
            val interactor = presenter.videoInstructionInteractor
            val video = AppUtils.filterNewVideos(
                interactor.settingsProvider.getSettingsOrDefault().videoInstructions.videos
            ).firstOrNull() ?: return
            presenter.viewState.showOrder(
                VideoWithUri(video, interactor.videoRepository.uriFor(video.fileName))
            )
        } else {
            val context = com.bumptech.glide.c_2.context
            presenter.notificationManager.show(
                presenter.notificationBuilder.buildInfo(context.getString(R.string.vpn_connected_warning))
            )
        }
    }
}
