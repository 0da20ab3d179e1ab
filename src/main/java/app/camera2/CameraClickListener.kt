/*
 * Turns a click into a camera action chosen by the action code: 0 resets the host activity's
 * capture state, 1 either starts a shot or saves a confirmed one, 2 cycles the flash mode, and any
 * other code switches the lens. Taking and confirming a photo is a two-click sequence. The first
 * click stores the target file in activity.outputFile before calling takePicture. The second
 * click, made while the capture mode is CONFIRM_PHOTO, reads that same field back.
 */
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
                // Only DEFAULT and CONFIRM_PHOTO do anything here; a click in any other capture
                // mode, such as IN_PROGRESS while a shot is pending, is ignored.
                val defaultState = activity.captureMode
                if (defaultState == CaptureState.DEFAULT) {
                    val rootPath = activity.filePath
                    // A null or empty path ends the activity with an error and nothing is
                    // captured.
                    if (rootPath?.isNotEmpty() == true) {
                        val root = File(rootPath)
                        if (!root.exists()) {
                            root.mkdirs()
                        }
                        // An explicit file name wins; otherwise the name is the current time
                        // formatted with the activity's date format, followed by ".jpg".
                        val fileName = activity.fileName ?: AppHelpers.concat(
                                activity.dateFormat!!.format(
                                        Date()
                                ), ".jpg"
                        )
                        // Stored before capturing so that the later confirm click saves to this
                        // same file.
                        activity.outputFile = File(root, fileName)
                        AppUtils.log("FotoapparatActivity", "Take picture")
                        activity.runOnUiThread(
                                TaskRunnable(
                                        9, activity, CaptureState.IN_PROGRESS
                                )
                        )
                        activity.lastShotTime = System.currentTimeMillis()
                        activity.camera.takePicture()
                    } else {
                        AppUtils.log("FotoapparatActivity", "Error [take_photo]: path is null or empty")
                        activity.finishWithError()
                    }
                } else if (defaultState == CaptureState.CONFIRM_PHOTO) {
                    // outputFile was set by the earlier DEFAULT-mode click; if save returns false,
                    // an error toast is shown and the activity finishes with an error.
                    if (activity.photoProcessor.save(activity.outputFile!!)) {
                        // The result intent always carries EXTRA_RESULT; the file path and
                        // thumbnail bitmap are added only when they are present.
                        val intent = Intent()
                        intent.putExtra(
                                "EXTRA_RESULT", "RESULT_OK"
                        )
                        activity.outputFile?.let { photoFile ->
                            intent.putExtra("RESULT_FILE_PATH", photoFile.absolutePath)
                        }
                        activity.processedBitmap?.let { thumbBitmap ->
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
                        activity.finishWithError()
                    }
                }
            }
            2 -> {
                // Advances to the next declared FlashMode; past the last value getOrNull returns
                // null and the mode wraps back to AUTO.
                activity.flashMode = FlashMode
                        .values()
                        .getOrNull(activity.flashMode.ordinal + 1)
                        ?: FlashMode.AUTO
                // The ordinal is what gets stored, so reordering FlashMode changes what saved
                // settings mean when read back.
                AppSettings
                        .fotoapparatFlashType
                        .setInt(activity.flashMode.ordinal)
                activity.camera.setFlashMode(activity.flashMode)
                activity.updateFlashIcon()
            }
            else -> {
                // Flash visibility and icon are refreshed after the switch because the active lens
                // may have changed.
                activity.camera.switchCamera()
                activity.updateFlashVisibility()
                activity.updateFlashIcon()
            }
        }
    }
}
