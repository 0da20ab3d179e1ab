package ru.seltetia.android.pult.ui.activity.camera

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import app.base.BaseActivity
import callbacks.PermissionCallback
import app.camera2.CameraClickListener
import app.camera2.CameraController
import app.camera2.CameraFacing
import app.camera2.CameraXFragment
import camera.CaptureState
import app.camera2.FlashMode
import com.bumptech.glide.d_2
import app.dispatch.DispatcherHolder
import insets.InsetsHelper
import inspection.AutoInspectionProcessor
import java.io.File
import java.text.SimpleDateFormat
import app.coroutines.CoroutineLauncher
import app.ui.callbacks.InsetsPaddingListener
import app.locale.LocaleUtils
import app.logging.Logger
import app.common2.MessageResources
import app.ui.picker.OvalOverlayView
import androidx.core.content.ContextCompat
import processing.TimestampMapper
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import work.scheduling.WindowUtils
import app.settings.AppSettings
import app.permissions.tasks.PermissionRequestTask as PermissionRequestBlock
import app.util4.Toaster
import app.util.AppUtils
import app.nav.AddressViewBinding

/**
 * Camera screen that must be started with an EXTRA_FILE_PATH extra. onCreate reads its setup from
 * intent extras and stored settings, and if the path is missing it returns an error result and
 * finishes at once.
 */
class FotoapparatActivity : BaseActivity(3) {

    /**
     * Assigned once in onCreate from the inflated layout. Every update method reads views through
     * it, so none of them may run before onCreate sets it.
     */
    lateinit var binding: AddressViewBinding

    /**
     * Either the fragment restored under TAG_FRAGMENT_CAMERA or a new CameraXFragment. It is
     * assigned only after the file path check passes.
     */
    lateinit var camera: CameraController

    @JvmField
    var filePath: String? = null
    /**
     * Taken from EXTRA_FILE_NAME with no check, so it can be null.
     */
    @JvmField
    var fileName: String? = null
    @JvmField
    var outputFile: File? = null

    @JvmField
    var bitmap: Bitmap? = null
    @JvmField
    var processedBitmap: Bitmap? = null

    @JvmField
    var dateFormat: SimpleDateFormat? = null
    /**
     * Chosen in onCreate from EXTRA_PROCESSOR_TYPE. It is TimestampMapper unless the type is
     * TYPE_PROCESSOR_AUTO_INSPECTION.
     */
    lateinit var photoProcessor: TimestampMapper

    /**
     * Created only for the PLACEHOLDER_FACE placeholder and stays null otherwise.
     */
    @JvmField
    var faceOverlay: OvalOverlayView? = null

    @JvmField
    var captureMode: CaptureState = CaptureState.DEFAULT
    /**
     * Starts as AUTO and is replaced in onCreate when a valid stored setting exists.
     */
    @JvmField
    var flashMode: FlashMode = FlashMode.AUTO

    @JvmField
    var lastShotTime: Long = -1L

    /**
     * This callback runs only when the activity handles the change itself rather than being
     * recreated. Without the call below, the buttons would keep their old angle.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateRotation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw edge to edge. The root is given an insets listener further down.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        // Inflate the layout and bind its views
        val view = layoutInflater.inflate(2131558445, null, false)
        // Returns Nothing, so each `?: missingView(id)` stops onCreate with a NullPointerException
        // naming the resource and also lets the view values be typed non-null.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each view is cast as nullable, so a missing id reaches missingView instead of failing
        // inside the cast.
        val controlsLayout = d_2.x(view, 2131362251) as ConstraintLayout? ?: missingView(2131362251)
        val flashButton = d_2.x(view, 2131362861) as ImageView? ?: missingView(2131362861)
        val galleryButton = d_2.x(view, 2131362925) as ImageView? ?: missingView(2131362925)
        val captureButton = d_2.x(view, 2131362927) as ImageView? ?: missingView(2131362927)
        val closeButton = d_2.x(view, 2131362932) as ImageView? ?: missingView(2131362932)
        // The container is only checked, not kept, because the camera fragment is later added into
        // it by id.
        if (d_2.x(view, R.id.camera_container) as FragmentContainerView? == null) {
            missingView(R.id.camera_container)
        }
        val cameraContainer = d_2.x(view, 2131362945) as FrameLayout? ?: missingView(2131362945)
        val previewImage = d_2.x(view, 2131363110) as ImageView? ?: missingView(2131363110)
        val progressView = d_2.x(view, 2131363283) as CircularProgressView? ?: missingView(2131363283)

        // The inflated root must be a FrameLayout, otherwise this cast throws ClassCastException.
        val root = view as FrameLayout
        val inflatedBinding = AddressViewBinding()
        inflatedBinding.root = root
        inflatedBinding.controlsLayout = controlsLayout
        inflatedBinding.flashButton = flashButton
        inflatedBinding.galleryButton = galleryButton
        inflatedBinding.captureButton = captureButton
        inflatedBinding.closeButton = closeButton
        inflatedBinding.cameraContainer = cameraContainer
        inflatedBinding.previewImage = previewImage
        inflatedBinding.progressView = progressView
        // Must be assigned before updateFlashIcon and updateRotation at the end of onCreate read
        // views from it.
        binding = inflatedBinding
        setContentView(root)

        AppUtils.logActivityScreen(this, "FotoapparatActivity")
        InsetsHelper.setInsetsPaddingListener(binding.root as FrameLayout, InsetsPaddingListener(this, 21))

        // Pattern with underscores between year, month, day, hour, minute, second and
        // milliseconds, formatted in the locale from LocaleUtils.
        dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", LocaleUtils.getLocale(this))

        // Get file path from intent
        filePath = intent.getStringExtra("EXTRA_FILE_PATH")
        // Runs before the fragment or processor is set up, so on failure camera and photoProcessor
        // stay uninitialised. The return keeps the later lines from running.
        if (filePath.isNullOrEmpty()) {
            Logger.log("FotoapparatActivity", "Error [onPostCreate]: file_path is null or empty")
            finishWithError()
            return
        }

        // Get fragment to use
        val cameraFragment = supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_CAMERA")
        // After re-creation the fragment manager restores the fragment under this tag. Reusing it
        // avoids adding a second camera fragment.
        if (cameraFragment is CameraController) {
            // Already attached
            camera = cameraFragment
        } else {
            camera = CameraXFragment()
            // allowStateLoss lets the add go through even after state has been saved, at the risk
            // of the transaction being lost on a later restore.
            supportFragmentManager.commit(allowStateLoss = true) {
                add(R.id.camera_container, camera, "TAG_FRAGMENT_CAMERA")
            }
        }

        // Get output file name
        fileName = intent.getStringExtra("EXTRA_FILE_NAME")

        // Get processor type
        val processorType = intent.getStringExtra("EXTRA_PROCESSOR_TYPE")
        // Any other value, including a missing extra, selects TimestampMapper.
        photoProcessor = when (processorType) {
            "TYPE_PROCESSOR_AUTO_INSPECTION" -> AutoInspectionProcessor(this, false)
            else -> TimestampMapper(this)
        }

        // Apply external limitation on image size
        val imageMaxSide = intent.getIntExtra("EXTRA_MAX_IMAGE_SIDE_INT", 0)
        // The extra defaults to 0, so a missing, zero or negative value leaves the processor's own
        // maxImageSide unchanged.
        if (imageMaxSide > 0) {
            photoProcessor.maxImageSide = imageMaxSide
        }

        // Add face overlay for placeholders
        when (intent.getStringExtra("EXTRA_PLACEHOLDER")) {
            "PLACEHOLDER_FACE" -> {
                // The oval is added on top of what cameraContainer already holds. Any other
                // placeholder value adds nothing.
                faceOverlay = OvalOverlayView(this)
                (binding.cameraContainer as FrameLayout).addView(faceOverlay)
            }
        }

        // Set camera facing
        if (intent.getBooleanExtra("EXTRA_SHOW_FRONT_CAMERA", false)) {
            // Without the extra, facing keeps the controller's default.
            camera.facing = CameraFacing.FRONT
        }

        // Set flash mode
        val flashPreference = AppSettings.fotoapparatFlashType.readInt(-1)
        // -1 means nothing is stored. A stored index outside FlashMode.values() falls back to
        // AUTO; for example, 5 with the three modes AUTO, ON and OFF gives AUTO.
        if (flashPreference != -1) {
            flashMode = FlashMode.values().getOrNull(flashPreference) ?: FlashMode.AUTO
        }
        camera.setFlashMode(flashMode)

        camera.setFlashMode(flashMode)

        (binding.closeButton as ImageView).setOnClickListener(CameraClickListener(this, 0))
        (binding.captureButton as ImageView).setOnClickListener(CameraClickListener(this, 1))
        (binding.flashButton as ImageView).setOnClickListener(CameraClickListener(this, 2))
        (binding.galleryButton as ImageView).setOnClickListener(CameraClickListener(this, 3))

        // Runs after the listeners are set, so the flash icon matches flashMode and the buttons
        // match the current orientation from the start.
        updateFlashIcon()
        updateRotation()
    }

    override fun onStart() {
        super.onStart()

        // Check or ask for camera permission
        val permissions = arrayOf("android.permission.CAMERA")
        // Returns early when permission is already granted. Otherwise the request runs as a
        // coroutine on the requester's scope, with PermissionCallback given the outcome.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return
        }
        val callback = PermissionCallback(this, 24)
        val requested = arrayOf("android.permission.CAMERA")
        val requester = permissionRequester
        CoroutineLauncher.launch(
            requester.scope as DispatcherHolder,
            null,
            null,
            PermissionRequestBlock(requester, requested, callback, null, 2),
            3
        )
    }

    /**
     * Sets RESULT_OK with EXTRA_RESULT set to RESULT_ERROR, so a caller must read the extra, not
     * the result code, to detect failure.
     */
    fun finishWithError() {
        Toaster.showErrorDetails(this, MessageResources.captureError)
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("EXTRA_RESULT", "RESULT_ERROR")
        })
        finish()
    }

    /** Binds the camera's preview and capture again, so another photo can be taken. */
    fun restartCamera() {
        camera.bindCameraUseCases()
    }

    /**
     * Hides the flash button for the front camera and shows it for any other facing.
     */
    fun updateFlashVisibility() {
        (binding.flashButton as ImageView).visibility = when (camera.facing) {
            CameraFacing.FRONT -> View.GONE
            else -> View.VISIBLE
        }
    }

    /**
     * The when has no else branch, so a new FlashMode value will not compile until it gets an icon
     * here.
     */
    fun updateFlashIcon() {
        (binding.flashButton as ImageView).setImageResource(
            when (flashMode) {
                FlashMode.AUTO -> R.drawable.ic_flash_auto_ffffff_46dp
                FlashMode.ON -> R.drawable.ic_flash_on_ffffff_46dp
                FlashMode.OFF -> R.drawable.ic_flash_off_ffffff_46dp
            }
        )
    }

    /**
     * Portrait gives 0 degrees and any other orientation gives 270. Only the four buttons rotate;
     * the layout itself does not.
     */
    fun updateRotation() {
        val newAngle =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.0f else 270.0f

        (binding.closeButton as ImageView).rotation = newAngle
        (binding.captureButton as ImageView).rotation = newAngle
        (binding.flashButton as ImageView).rotation = newAngle
        (binding.galleryButton as ImageView).rotation = newAngle
    }
}
