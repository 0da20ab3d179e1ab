package ru.seltetia.android.pult.ui.screens.torderel

import android.graphics.BitmapFactory
import app.common2.DocumentFolder
import app.di.AppComponentHolder
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.orders4.ApiClient
import app.tcp2.TcpClient
import app.torderel.TordeRelListState
import app.torderel.TordeRelLoader
import app.torderel.TordeRelView
import app.util4.ErrorMessageMapper
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.application.PultApp
import ui.item.ItemThumbnail
import java.io.File
import java.util.ArrayList
import java.util.Calendar

/**
 * The vehicle inspection (photo check): loads the photo templates and the inspection state from
 * the server, keeps the photos the driver takes for them and sends them ([TordeRelLoader] does
 * both requests).
 */
@InjectViewState
class TordeRelPresenter : MvpPresenter<TordeRelView>() {

    /** The pult API client; it sends the photo check requests. */
    internal val tordeRelRepository: ApiClient

    val apiErrorUtils: ErrorMessageMapper

    /** The templates of the last load, one photo each; sorted by slot before the first render. */
    val photos: ArrayList<ItemThumbnail> = ArrayList()

    /** The template the camera was opened for; -1 before the first tap. */
    var photoIndex: Int = -1

    /** The inspection state the server reported ("state_allowed", "state_block", ...). */
    var currentDate: String? = null

    /** The next inspection deadline while it is still ahead. */
    var calendar: Calendar? = null

    /** Whether the driver started the check by himself; sent as "selfcheck". */
    var selfCheck: Boolean = false

    /** The file the camera writes the current photo to. */
    var outputFile: File? = null

    private var loadJob: Job? = null
    private var sendJob: Job? = null

    /** True once every template has a photo. */
    val allPhotosTaken: Boolean
        get() = photos.isNotEmpty() && photos.all { it.hasLabel() }

    init {
        val component = AppComponentHolder.get()
        apiErrorUtils = component.createRouteClient()
        tordeRelRepository = ApiClient(
            component.tcpClientProvider.get() as TcpClient,
            component.httpClientProvider.get() as NetworkClient2,
            component.eventsProvider.get() as ScopedEventSource,
            component.driverRepoProvider.get() as NetworkCryptoManager,
            component.socketProvider.get() as ResponseParser,
            component.settingsProvider.get() as DriverInfo,
            component.loggerProvider.get() as Logger2
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        reload()
    }

    /** Loads the templates and the inspection state again. */
    fun reload() {
        loadJob?.cancel()
        loadJob = presenterScope.launch { TordeRelLoader(this@TordeRelPresenter, 0).invoke(this) }
    }

    /** Sends the taken photos; ignored while a send is running, refused until every template has one. */
    fun send() {
        if (sendJob?.isActive == true) return
        if (!allPhotosTaken) {
            viewState.showFailure(app.common2.MessageResources.takeAllPhotos)
            return
        }
        sendJob = presenterScope.launch { TordeRelLoader(this@TordeRelPresenter, 1).invoke(this) }
    }

    /** Stops a template load still running, so it can't redraw the screen after a send. */
    fun stopLoading() {
        loadJob?.cancel()
        loadJob = null
    }

    /** Makes a new file for the photo of the selected template. */
    fun createPhotoFile() {
        val dir = File(DocumentFolder.RAW.getPath(PultApp.appContext))
        outputFile = File(dir, "photo_check_${photoIndex}_${System.currentTimeMillis()}.jpg")
    }

    /**
     * The camera wrote [outputFile]: it becomes the selected template's photo, with a scaled
     * preview, and the list is drawn again.
     */
    fun onPhotoTaken() {
        val file = outputFile ?: return
        val photo = photos.getOrNull(photoIndex) ?: return
        presenterScope.launch {
            val preview = withContext(Dispatchers.IO) {
                val options = BitmapFactory.Options().apply { inSampleSize = 4 }
                BitmapFactory.decodeFile(file.absolutePath, options)
            }
            if (preview == null) {
                viewState.showFailure(app.common2.MessageResources.unknownError)
                return@launch
            }
            photo.label = file.absolutePath
            photo.image = preview
            viewState.render(TordeRelListState(photos, calendar))
        }
    }
}
