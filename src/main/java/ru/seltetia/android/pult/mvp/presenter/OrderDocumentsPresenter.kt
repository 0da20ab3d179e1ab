package ru.seltetia.android.pult.mvp.presenter

import ru.seltetia.android.pult.application.PultApp
import app.common2.DocumentFolder
import coroutines.ExceptionHandlers
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.di.AppComponentHolder
import dispatch.IoDispatcher
import app.form.AppHelpers
import moxy.InjectViewState
import moxy.MvpPresenter
import app.order2.OrdersRepository
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity
import app.coroutines3.IgnoringExceptionHandler
import app.mvp.view.TordeRelView
import ui.item.ItemThumbnail
import java.io.File
import android.graphics.Bitmap
import android.content.pm.PackageManager

@InjectViewState
class OrderDocumentsPresenter : MvpPresenter<TordeRelView>() {

    val scope = ScopeFactory.createScope(
        AppHelpers.withErrorHandler(IoDispatcher.instance)
            .plus(IgnoringExceptionHandler(ExceptionHandlers.defaultHandler))
    )

    var disposable: Job? = null
    val documents: ArrayList<ItemThumbnail> = arrayListOf()
    var activity: OrderDocumentsActivity? = null
    var selectedIndex: Int = -1
    var outputFile: File? = null
    val documentRepository: OrdersRepository
    var timestamp: Long = 0
    var documentsReady: Boolean = false
    var isDownloading: Boolean = false

    fun prepareOutputFile() {
        // Falls back to the application context when no activity is set.
        val outputDir = DocumentFolder.ORDER_DOCS.getPath(activity ?: PultApp.appContext)
        val outputDirFile = File(outputDir)

        if (!outputDirFile.exists()) {
            // The result of mkdirs is not checked, so a failure shows up only when the file is
            // used.
            outputDirFile.mkdirs()
        }

        // The name is the current time in milliseconds. Two calls within the same millisecond
        // produce the same path.
        val outputName = System.currentTimeMillis().toString()
        outputFile = File(outputDirFile, outputName)
    }

    /** Gives the selected document the saved output file and its [preview], then shows the list. */
    fun addPhotoData(preview: Bitmap) {
        documents.getOrNull(selectedIndex)?.let {
            it.label = outputFile!!.absolutePath
            it.image = preview
        }
        viewState.showDocuments(documents)
    }

    /** A photo load that saved nothing: the list is shown again as it was. */
    fun loadingFinished() {
        viewState.showDocuments(documents)
    }

    /** Whether the device has a camera to photograph a document with. */
    val cameraAvailable: Boolean
        get() = (activity ?: PultApp.appContext).packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /** Opens the camera screen for the selected document. */
    fun openCamera() {
        viewState.openFotoapparat()
    }

    fun showDocumentFile() {
        prepareOutputFile()
        // prepareOutputFile has just assigned outputFile, so the !! holds. Only the path is built
        // here, and no file is created.
        viewState.shareFile(outputFile!!)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Remove previous documents
        val userDocumentsDir = File(DocumentFolder.ORDER_DOCS.getPath(activity ?: PultApp.appContext))
        if (userDocumentsDir.exists()) {
            // Runs once per presenter. listFiles returns null for a missing or non-directory path.
            // delete leaves non-empty subdirectories in place.
            userDocumentsDir.listFiles()?.forEach { file ->
                file.delete()
            }
        }
    }

    init {
        val appComponent = AppComponentHolder.appComponent
        documentRepository = appComponent.tariffProvider.get() as OrdersRepository
        appComponent.createRouteClient()
    }

}
