/*
 * Shows the driver or car registration form as a list of form fields inside a scroll view, and
 * submits it through whichever registration activity hosts the fragment. Fields come from the host
 * presenter's form through getFields. updateSubmitState loads them into FormAdapter and
 * refreshFields diffs them in, while submitApplication checks them, scrolls to an error row or
 * launches the presenter's send or validate job. Image fields are filled by camera or gallery:
 * refreshItem starts the source and records pendingFieldIndex, then onActivityResult or
 * onPhotoLoaded write the result into that field and redraw its row. The binding lives from
 * onCreateView to onDestroyView, the two coroutine scopes until onDestroy.
 */
package app.registration

import app.chat.ui.ChatDiffCallback
import app.common2.DocumentFolder
import app.common2.MessageResources
import app.camera.ButtonsBinding
import app.coroutine.PultSettings
import app.address.ActivityFindAddressBinding
import app.di.AppComponentHolder
import app.driver.registration.RegistrationStatus
import app.analytics.logFragmentScreen
import app.form.AppHelpers
import app.form.DateField
import app.form.FormField
import app.form.ImageField
import app.form.SelectField
import app.form.ValidatedField
import app.form2.FormAdapter
import app.form2.TextFieldViewHolder
import ui.spacing.SpacingItemDecoration
import app.util4.InputUtils
import app.util4.Toaster
import app.utils.AppUtils
import app.support.AddBankCardBinding
import app.picker.PickerDialogController
import quanetro.MultiActionCoroutine
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.d_2

import java.io.File
import java.util.Calendar
import java.util.HashSet

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RegistrationFormFragment : RegistrationReportFragment() {
    /**
     * Filled in onCreate and read for the test mode switches in onCreateView, submitApplication
     * and onActivityResult.
     */
    lateinit var pultSettings: PultSettings

    /**
     * Null before onCreateView and after onDestroyView; refreshFields keeps retrying while it is
     * null.
     */
    var binding: ActivityFindAddressBinding? = null
    var adapter: FormAdapter? = null
    /**
     * Created on first use in showProgress and dismissed with the view in onDestroyView.
     */
    private var progressDialog: AddBankCardBinding? = null
    /**
     * refreshItem reads the selected row of its adapter to choose between gallery and camera;
     * dismissed in onDestroyView.
     */
    var dialog: PickerDialogController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, which reads test mode from these settings.
        pultSettings = AppComponentHolder.getAppComponent().pultSettingsProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_registration_form, container, false)

        // Builds the error for a required view absent from the inflated layout, naming it by its
        // resource name rather than the raw ID.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))

        // Each required view is looked up by ID in the inflated tree, and a missing one aborts
        // inflation with missingView's error instead of producing a binding with null parts.
        val firstCheckBox = d_2.x(v, 2131362640) as CheckBox? ?: throw missingView(2131362640)
        val secondCheckBox = d_2.x(v, 2131362641) as CheckBox? ?: throw missingView(2131362641)
        val submitButton = d_2.x(v, 2131362908) as PultButton? ?: throw missingView(2131362908)
        val buttonsView = d_2.x<View>(v, 2131362710) ?: throw missingView(2131362710)
        val buttons = ButtonsBinding.bind(buttonsView)
        val hintText = d_2.x(v, 2131363066) as FontableTextView? ?: throw missingView(2131363066)
        val recyclerView = d_2.x(v, 2131363297) as RecyclerView? ?: throw missingView(2131363297)

        // The root must be a NestedScrollView, because submitApplication casts it back to scroll
        // to an error row.
        binding = ActivityFindAddressBinding(
            v as NestedScrollView, firstCheckBox, secondCheckBox, submitButton,
            buttons, hintText, recyclerView
        )

        val ctx = inflater.context
        // The three click actions are property initializers, so they already exist when the
        // adapter is built here.
        adapter = FormAdapter(
            ctx, onTakePhotoClick, onTakeDateClick, onToggleActivatableFieldClick
        )
        
        binding?.recyclerView?.let {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.isFocusable = false
            it.adapter = adapter
            // With nested scrolling off, the list moves with the outer NestedScrollView instead of
            // scrolling on its own, which is why errors are reached by scrolling the root.
            it.isNestedScrollingEnabled = false
        }
        
        // Converts 12 dp to pixels, rounded to the nearest pixel: at density 2.625 this is 31.5 +
        // 0.5, giving 32 px.
        val _12dp = (12 * ctx.resources.displayMetrics.density + 0.5f).toInt()
        binding?.recyclerView?.addItemDecoration(SpacingItemDecoration(_12dp, 0))

        binding?.submitButton?.setOnClickListener { submitApplication() }

        // Only the driver host's status is read here, so a car registration host starts with the
        // send label; updateSubmitState corrects it from either host.
        val status = (activity as? RegistrationDriverActivity)?.presenter?.registrationStatus
        (binding?.submitButton as PultButton?)?.setText(
            if (status
                == RegistrationStatus.NEED_FIXING
            ) R.string.registration_send_again else R.string.registration_send_application
        )

        // Shows progress first so the user can cancel the pending task through the dialog's
        // listener while the application is cancelled.
        binding?.buttons?.confirmButton?.setOnClickListener {
            showProgress()
            (activity as? RegistrationDriverActivity)?.presenter?.cancelApplication()
        }

        (activity as? RegistrationDriverActivity)?.supportActionBar?.setTitle(R.string.registration_title)

        // Test mode shows the checkboxes that skip sending and autofill the form
        if (pultSettings.settingsOrDefault.testMode.isEnabled()) {
            binding?.firstCheckBox?.visibility = View.VISIBLE
            binding?.secondCheckBox?.visibility = View.VISIBLE
            // Starts checked, so in test mode every camera photo also autofills the form unless
            // the tester unticks it.
            binding?.secondCheckBox?.setChecked(true)
        }
        return binding?.root
    }

    fun refreshFields() {
        // RecyclerView does not allow adapter changes while it computes layout, and the binding is
        // null between onDestroyView and the next onCreateView. In either case this checks again
        // after 150 ms, unless the fragment is already destroyed.
        if (binding == null || binding!!.recyclerView.isComputingLayout) {
            // Ends the retry loop once the fragment is destroyed; otherwise every 150 ms retry
            // would schedule another.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
            AppUtils.runOnMainDelayed(150) {
                refreshFields()
            }
            return
        }
        
        val adapter = this.adapter
        if (adapter != null) {
            // With no registration host the list becomes empty rather than null.
            val fields = getFields() ?: emptyList()
            // adapter.items must already hold a list, which updateSubmitState sets from
            // onViewCreated; the diff is taken from those old items to the new ones.
            val result = DiffUtil.calculateDiff(ChatDiffCallback(adapter.items!!, fields))
            adapter.items = fields
            // Items are replaced before the updates are dispatched, so the adapter already serves
            // the new list when the insert, remove and change calls arrive.
            result.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
        }
    }

    fun getFields(): List<FormField>? {
        (activity as? RegistrationDriverActivity)?.presenter?.let { presenter ->
            val formObj = presenter.form
            val result: List<FormField>? = if (formObj == null) {
                // Without a form yet the presenter is asked to update its state and an empty list
                // is shown meanwhile; refreshFields can later fill the list.
                presenter.updateState()
                emptyList()
            } else {
                formObj.getEnabledFields()
            }
            // A null from getEnabledFields falls through to the car registration check and then to
            // null.
            if (result != null) return result
        }
        
        (activity as? RegistrationAutoActivity)?.presenter?.let { presenter ->
            val formObj = presenter.form
            return if (formObj == null) {
                // The car registration presenter's updateForm plays the same role as updateState
                // on the driver side.
                presenter.updateForm()
                emptyList()
            } else {
                formObj.getEnabledFields()
            }
        }
        // Null only when the host is neither registration activity or its presenter is missing.
        return null
    }

    override fun onBindData() {
        logFragmentScreen("RegistrationFormFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // First load of the adapter's items, done here because the binding and adapter now exist.
        updateSubmitState()
    }

    private fun updateSubmitState() {
        // The driver host's status wins; the car host's status is used only when the driver status
        // is unavailable.
        val status = (activity as? RegistrationDriverActivity)?.presenter?.registrationStatus
                ?: (activity as? RegistrationAutoActivity)?.presenter?.status
        // A full reload without a diff, unlike refreshFields.
        adapter?.items = getFields() ?: emptyList()
        adapter?.notifyDataSetChanged()
        
        // NEED_FIXING shows the hint, the send-again label and the cancel buttons together; any
        // other status, or none, hides them and shows the plain send label.
        binding?.hintText?.visibility = if (status == RegistrationStatus.NEED_FIXING) View.VISIBLE else View.GONE
        (binding?.submitButton as PultButton?)?.setText(
            if (status == RegistrationStatus.NEED_FIXING) R.string.registration_send_again else R.string.registration_send_application
        )
        if (status == RegistrationStatus.NEED_FIXING) {
            binding?.buttons?.container?.visibility = View.VISIBLE
        } else {
            binding?.buttons?.container?.visibility = View.GONE
        }
    }

    /** The cancel-application action of the NEED_FIXING buttons, as the confirm button runs it. */
    fun onSecondaryAction() {
        showProgress()
        (activity as? RegistrationDriverActivity)?.presenter?.cancelApplication()
    }

    fun submitApplication() {
        activity?.let { AppUtils.hideKeyboard(it) }
        
        // Takes focus from every attached text field row before the fields are checked, so none is
        // still being edited during the error pass.
        adapter?.let {
            try {
                // childCount counts only attached rows; -1 when the list is missing skips the
                // loop.
                val count = it.recyclerView?.childCount ?: -1
                if (count > 0) {
                    for (i in 0 until count) {
                        val holder = it.recyclerView?.findViewHolderForLayoutPosition(i)
                        if (holder != null && holder is TextFieldViewHolder) {
                            holder.inputLayout.clearFocus()
                        }
                    }
                }
            } catch (e: Exception) {
                // Clearing focus is best effort only
            }
        }

        // Turning on showErrors and redrawing each row whose field reports an error makes those
        // errors visible. The pair holds whether no errors were found and one error position from
        // the set, or -1 when there is none.
        val pair = adapter?.let {
            it.showErrors = true
            val posSet = HashSet<Int>()
            it.items?.forEachIndexed { index, field ->
                if (field.getError() != null) {
                    posSet.add(index)
                }
            }
            posSet.forEach { pos ->
                it.notifyItemChanged(pos)
            }
            Pair(posSet.isEmpty(), posSet.firstOrNull() ?: -1)
        }

        // Stops on any error, and also when there is no adapter, so nothing is sent unchecked.
        if (pair == null || !pair.first) {
            if (pair != null && pair.second >= 0) {
                // The scroll target is the list's top inside the root plus the error row's top in
                // the list: a list at y 120 with the row at y 400 scrolls to 520. A missing row
                // counts as 0.
                val firstChild = (binding?.recyclerView?.y ?: 0f) + 
                                 (binding?.recyclerView?.getChildAt(pair.second)?.y ?: 0f)
                if (firstChild > 0) {
                     (binding?.root as NestedScrollView?)?.let { mainScroll ->
                         mainScroll.smoothScrollTo(0, firstChild.toInt())
                    }
                }
            }
            return
        }

        // The first test checkbox turns sending into a toast, so the form can be checked without a
        // request.
        if (pultSettings.settingsOrDefault.testMode.isEnabled() && binding?.firstCheckBox?.isChecked == true) {
            Toaster.showMessageLong(requireContext(), "OK")
            return
        }

        val driverActivity = activity as? RegistrationDriverActivity
        if (driverActivity != null) {
             AppUtils.log("RegistrationActivity", "on_send_application")
             val presenter = driverActivity.presenter
             
             val login = presenter.dataHolder.login
             val code = presenter.dataHolder.password
             
             // The confirmed phone and SMS code are both required. Otherwise updateState routes
             // the driver back to authorization and nothing is sent.
             if (login.isNullOrEmpty() || code.isNullOrEmpty()) {
                 presenter.updateState()
                 return
             }
             
             // Only one sending job runs at a time, so repeated taps while it is active are
             // ignored.
             if (presenter.pendingJob?.isActive != true) {
                 // The job runs in the presenter's scope and is stored on the presenter, so it is
                 // not tied to this fragment's scopes.
                 presenter.pendingJob = presenter.scope.launch {
                     presenter.sendApplication(
                         login,
                         code
                     )
                 }
             }
        } else {
            val autoActivity = activity as? RegistrationAutoActivity
            if (autoActivity != null) {
                 AppUtils.log("RegistrationAutoActivity", "on_send_application")
                 val presenter = autoActivity.presenter
                 val plateNumber = presenter.plateNumber
                 val plateRegion = presenter.plateRegion
                 
                 // For the car form, when validation is pending but either plate part is empty,
                 // the presenter refreshes its form instead of validating.
                 if (presenter.validationPending && (plateNumber.isNullOrEmpty() || plateRegion.isNullOrEmpty())) {
                     presenter.updateForm()
                     return
                 }
                 
                 // Same single-job guard as the driver path.
                 if (presenter.pendingJob?.isActive != true) {
                     presenter.pendingJob = presenter.scope.launch {
                         presenter.validate(
                             plateNumber,
                             plateRegion
                         )
                     }
                 }
            }
        }
    }

    /**
     * Handed to FormAdapter in onCreateView together with the date and toggle actions.
     */
    private val onTakePhotoClick = ItemClickAction(0, this)

    /** A photo waiting for the image field the source dialog was opened for; the dialog's OK hands it on. */
    var takenPhoto: Bitmap? = null

    /** Set while the image source dialog is in use; its OK clears it. */
    var blockShowDialog = false

    /**
     * Puts [image] into the image field at [fieldPos] and redraws that row. Without an image, the
     * source dialog's OK ([isDialogAction]) starts the source picked in it: row 1 the gallery,
     * any other row the camera.
     */
    fun refreshItem(fieldPos: Int, image: Bitmap?, isDialogAction: Boolean) {
        if (image != null) {
            // An out-of-range position or a field that is not an ImageField is ignored.
            val field = getFields()?.getOrNull(fieldPos) as? ImageField ?: return
            field.bitmap = image
            adapter?.notifyItemChanged(fieldPos)
            return
        }
        if (!isDialogAction) return
        run {
            val key = if (dialog?.adapter?.selectedId == 1) "from_gallery" else "make_photo"
            val intent: Intent
            if ("make_photo" == key) {
                when {
                    ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED -> {
                        intent = Intent(context, FotoapparatActivity::class.java)
                        // The target row is recorded before the camera starts, because
                        // onActivityResult only receives the request code.
                        pendingFieldIndex = fieldPos
                        startActivityForResult(intent, REQUEST_CAMERA)
                    }

                    // When a rationale is due, only the camera explanation is shown and no source
                    // is started.
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.CAMERA
                    ) -> {
                        activity?.let { Toaster.showErrorDetails(it, MessageResources.camera_explanation) }
                    }

                    else -> {
                        ActivityCompat.recreate(requireActivity())
                    }
                }
            } else if ("from_gallery" == key) {
                // The gallery accepts any image type; its result comes back under REQUEST_FILE.
                intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                pendingFieldIndex = fieldPos
                startActivityForResult(intent, REQUEST_FILE)
            }
        }
    }

    private val onTakeDateClick = ItemClickAction(1, this)

    private val onToggleActivatableFieldClick = ItemClickAction(2, this)

    /**
     * -1 means no photo is awaited; onActivityResult resets it after every result.
     */
    var pendingFieldIndex = -1
    val REQUEST_CAMERA = 110
    val REQUEST_FILE = 111

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == REQUEST_CAMERA) {
            // Needs both a successful result and a recorded row; the camera screen must also
            // report "RESULT_OK" in EXTRA_RESULT, or a photo error is shown instead.
            if (resultCode == Activity.RESULT_OK && pendingFieldIndex != -1) {
                val result = intent?.getStringExtra("EXTRA_RESULT")
                if ("RESULT_OK" == result) {
                    val path = intent?.getStringExtra("RESULT_FILE_PATH")
                    val bitmap = intent?.getParcelableExtra<Bitmap>("RESULT_THUMB_BITMAP")
                    // Null when the recorded row is out of range or not an image field; then only
                    // the autofill below can change the form.
                    val field = getFields()?.getOrNull(pendingFieldIndex) as? ImageField
                    field?.text = path
                    field?.bitmap = bitmap

                    // In test mode the second checkbox fills every field with sample values
                    if (pultSettings.settingsOrDefault.testMode.isEnabled()
                        && binding?.secondCheckBox?.isChecked == true
                    ) {
                        getFields()?.let { fields ->
                            for (addField in fields) {
                                when (addField) {
                                    is ImageField -> {
                                        addField.text = path
                                        addField.bitmap = bitmap
                                    }
                                    is SelectField -> {
                                        // Each select field takes the second value of its first
                                        // item as the selected key; an empty list passes null.
                                        addField.setSelectedKey(addField.items?.firstOrNull()?.second)
                                    }
                                    is ValidatedField -> {
                                        // Only flags exactly equal to signed number input take
                                        // their text from the helper text passed through
                                        // digitsOnly, with no helper giving an empty string; every
                                        // other validated field takes its hint as text.
                                        if (addField.flags == InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED) {
                                            addField.text = InputUtils.digitsOnly(addField.helperText ?: "")
                                        } else {
                                            addField.text = addField.hint
                                        }
                                    }
                                    is DateField -> {
                                        // Date fields get the current date and time.
                                        addField.calendar = Calendar.getInstance()
                                    }
                                }
                            }
                        }
                        // Autofill touches any row, so the whole list is redrawn.
                        adapter?.notifyDataSetChanged()
                    }
                    if (field != null) {
                        adapter?.notifyItemChanged(pendingFieldIndex)
                    }
                } else {
                    context?.let { Toaster.showErrorDetails(it, MessageResources.photoError) }
                }
            }
        } else if (requestCode == REQUEST_FILE) {
            if (intent != null && pendingFieldIndex != -1) {
                // The row is copied first because pendingFieldIndex is reset below, before the
                // launched coroutine runs.
                val pos = pendingFieldIndex
                ioScope.launch { MultiActionCoroutine(2, this@RegistrationFormFragment, pos, intent, null, null, null).invoke() }
            }
        }
        // Reset after every result, including request codes this fragment did not start.
        pendingFieldIndex = -1
    }

    /** Puts a gallery photo, saved to [file], into the image field at [position] and redraws that row. */
    fun onPhotoLoaded(position: Int, file: File, preview: Bitmap) {
        // Does nothing when the row is out of range or no longer an image field.
        val field = getFields()?.getOrNull(position) as? ImageField ?: return
        field.text = file.path
        field.bitmap = preview
        adapter?.notifyItemChanged(position)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on refreshFields waits instead of touching the old views.
        binding = null
        progressDialog?.dismiss()
        dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scopes outlive the view and end only with the fragment, which stops any gallery work
        // still on ioScope.
        ioScope.cancel()
        mainScope.cancel()
    }

    private fun showProgress() {
        // The dialog is made once per fragment and then reused; without a context none is made.
        if (progressDialog == null) {
            context?.let {
                progressDialog = AddBankCardBinding(it)
            }
        }
        // The listener cancels the pending task of whichever registration presenter hosts the
        // fragment.
        progressDialog?.setListener {
            (activity as? RegistrationDriverActivity)?.presenter?.cancelPendingTask()
            (activity as? RegistrationAutoActivity)?.presenter?.cancelPendingTask()
        }
    }
    
    /**
     * IO work for gallery results, with errors passed to AppHelpers.withErrorHandler.
     */
    private val ioScope: CoroutineScope =
        CoroutineScope(AppHelpers.withErrorHandler(Dispatchers.IO))
    val mainScope: CoroutineScope = MainScope()

    companion object {
        /** Creates a timestamped JPEG file in the registration documents folder. */
        @JvmStatic
        fun createPhotoFile(fragment: RegistrationFormFragment): File {
            val dir = File(DocumentFolder.REGISTRATION.getPath(fragment.requireContext()))
            // mkdirs also creates any missing parent folders.
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return File(dir, "${System.currentTimeMillis()}.jpg")
        }
    }
}
