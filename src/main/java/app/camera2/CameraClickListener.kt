package app.camera2

import camera.CaptureState
import android.app.Activity
import android.content.Intent
import android.view.View
import java.io.File
import java.util.Date
import app.form.AppHelpers
import app.settings.AppSettings
import app.utils.AppUtils
import app.dispatch4.TaskRunnable
import app.util4.Toaster
import app.common2.MessageResources
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity

/**
 * action 0 resets to DEFAULT. Action 1 is the shutter, which captures or confirms depending on
 * state. Action 2 cycles flash, and any other value switches camera.
 */
class CameraClickListener(
        val activity: FotoapparatActivity,
        val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.runOnUiThread(
                        TaskRunnable(
                                9, activity, CaptureState.DEFAULT
                        )
                )
            }
            1 -> {
                val defaultState = activity.captureState
                // In any state other than DEFAULT or CONFIRM_PHOTO, the tap does nothing.
                if (defaultState == CaptureState.DEFAULT) {
                    val rootPath = activity.storagePath
                    if (rootPath?.isNotEmpty() == true) {
                        val root = File(rootPath)
                        if (!root.exists()) {
                            root.mkdirs()
                        }
                        // When no file name is supplied, one is built from the current date plus
                        // ".jpg".
                        val fileName = activity.fileName ?: AppHelpers.concat(
                                activity.date_format.format(
                                        Date()
                                ), ".jpg"
                        )
                        // photoFile must be set here because the CONFIRM_PHOTO branch dereferences
                        // it.
                        activity.photoFile = File(root, fileName)
                        AppUtils.log("FotoapparatActivity", "Take picture")
                        activity.runOnUiThread(
                                TaskRunnable(
                                        9, activity, CaptureState.IN_PROGRESS
                                )
                        )
                        // The start time is recorded right before capture is requested.
                        activity.captureStartTime = System.currentTimeMillis()
                        activity.camera.takePicture()
                    } else {
                        AppUtils.log("FotoapparatActivity", "Error [take_photo]: path is null or empty")
                        activity.onCameraError()
                    }
                } else if (defaultState == CaptureState.CONFIRM_PHOTO) {
                    // If saving fails, an error is shown and the camera error path runs instead of
                    // finishing.
                    if (activity.photo_processor.save(activity.photoFile!!)) {
                        val intent = Intent()
                        intent.putExtra(
                                "EXTRA_RESULT", "RESULT_OK"
                        )
                        activity.photoFile?.let { photoFile ->
                            intent.putExtra("RESULT_FILE_PATH", photoFile.absolutePath)
                        }
                        activity.thumbBitmap?.let { thumbBitmap ->
                            intent.putExtra("RESULT_THUMB_BITMAP", thumbBitmap)
                        }
                        activity.setResult(
                                Activity.RESULT_OK,
                                intent
                        )
                        activity.finish()
                    } else {
                        Toaster.showErrorDetails(
                                activity, MessageResources.photoSaveError
                        )
                        activity.onCameraError()
                    }
                }
            }
            2 -> {
                // Steps to the next FlashMode and wraps to AUTO after the last one.
                activity.flashMode = FlashMode
                        .values()
                        .getOrNull(activity.flashMode.ordinal + 1)
                        ?: FlashMode.AUTO
                // The ordinal is persisted, so reordering FlashMode changes what stored values
                // mean.
                AppSettings
                        .fotoapparatFlashType
                        .store(activity.flashMode.ordinal)
                activity.camera.setFlashMode(activity.flashMode)
                activity.updateFlashButton()
            }
            else -> {
                // Flash controls are refreshed too, since switching lens rebinds the camera.
                activity.camera.switchCamera()
                activity.updateFacingButton()
                activity.updateFlashButton()
            }
        }
    }
}
