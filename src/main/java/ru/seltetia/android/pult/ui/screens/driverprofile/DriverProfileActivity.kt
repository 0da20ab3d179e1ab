/*
 * Shows the signed-in driver's profile and lets the driver scan a QR code. The view model pushes
 * ProfileState values into bindView, which switches the progress, error and content views. For a
 * DriverInfoState it rebuilds two row lists, stores them in tabItems and asks each attached
 * DriverProfileFragment to redraw. onCreate must inject dependencies and inflate the binding
 * before the view model is first touched and attached. The menu's scan item checks for the scanner
 * module, installs it if needed, scans and passes the raw value to the view model.
 */
package ru.seltetia.android.pult.ui.screens.driverprofile

import app.base.BaseActivity
import app.barriers.Factory
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.common2.Feature
import app.common2.FeatureGate
import app.common2.LayerHelper
import app.coroutine.PultSettings
import app.deeplink.IronCashDeepLinkHandler
import app.di.AppComponentHolder
import app.di.SwitchProviderA
import app.driverprofile.DriverProfileFragment
import app.driverprofile2.DriverInfoState
import app.driverprofile2.DriverProfileViewModel
import app.driverprofile2.DriverProfileClickListener
import app.driverprofile2.LoadingState
import app.driverprofile2.ProfileState
import app.driverprofile2.SignedOutState
import app.driverprofile2.ProfilePagerAdapter
import app.bankcard.LogoutManager
import app.driverrating.DriverRatingManager
import app.form.AppHelpers
import app.maps.util.VehicleType
import app.mvi.StateView
import app.order.adapter.ActionType
import app.order.adapter.ContactField
import app.order.adapter.ContactFieldItem
import app.order.adapter.ListItem
import app.order.adapter.NamedItem
import app.order.adapter.TextSubtextItem
import app.order.adapter.TypedMessage
import app.picker.LoadingDialog
import app.picker.MessageDialog
import app.scan.ScannerInitializer
import app.settings.AppSettings
import app.settings2.DriverState
import app.ui.insets.InsetsPaddingFunction
import app.ui.picker.MessageType
import app.util.AppUtils
import app.util.isAnyOf as containsAny
import app.util4.FormatUtils
import app.util4.PriceFormatter2
import network.UrlCacheKey
import upload.DriverImageRepository
import utils.MiscUtils
import work.scheduling.WindowUtils

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.activity.viewModels

import com.bumptech.glide.Glide
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

import java.util.Locale

import javax.inject.Inject

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.databinding.ActivityDriverProfileBinding

class DriverProfileActivity : BaseActivity(2), StateView<ProfileState> {
    lateinit var binding: ActivityDriverProfileBinding
    /**
     * The delegate builds the view model lazily on first access, casting whatever
     * viewModelProvider yields, so it must not be read before injection in onCreate has set that
     * provider.
     */
    val viewModel: DriverProfileViewModel by viewModels { Factory { viewModelProvider.get() as DriverProfileViewModel } }
    /**
     * Row lists per tab key; bindView writes only keys 3 and 5 and replaces both on every
     * DriverInfoState.
     */
    val tabItems: HashMap<Int, ArrayList<ListItem>> = HashMap()
    var lastRefreshTime: Long = -1
    var lastState = 0


    /**
     * Dismissed in onDestroy when non-null.
     */
    var progressDialog: MessageDialog? = null

    /**
     * The three checks are independent: progress shows only for LoadingState, the error panel only
     * for SignedOutState, and content only for DriverInfoState, so each state hides the other two
     * views.
     */
    override fun bindView(state: ProfileState)
    {
        binding.viewProgress.visibility = if(state is LoadingState) View.VISIBLE else View.GONE

        if(state is SignedOutState)
            // The panel's action button calls viewModel.reload(), wired in onCreate.
            binding.uiInfo.showState(MessageType.CONNECTION_ERROR)
        else
            binding.uiInfo.hide()

        if(state is DriverInfoState)
        {
            binding.viewContent.visibility = View.VISIBLE

            val driverInfo = state.driverInfo

            // The avatar is requested only when the repository has a cached entry; with none, the
            // image view keeps whatever it showed before. The avatar drawable serves as both
            // placeholder and error image.
            filesRepository.imageCacheEntry?.let { url ->
                Glide.with(this).
                    load(UrlCacheKey(url))
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .circleCrop()
                    .into(binding.uiAvatar)
            }


            // The ID comes from AppSettings, not driverInfo; a null setting becomes an empty
            // string, giving just "ID ".
            binding.uiID.text = "ID " + (AppSettings.getString("DRIVER_ID", "") ?: "")
            binding.uiName.text = driverInfo.fullName

            // Рейтинг
            if(FeatureGate.isFeatureEnabled(Feature.DRIVERS_RATING))
            {
                binding.uiRating.visibility = View.VISIBLE
                // The rating is read from DriverRatingManager rather than from driverInfo.
                binding.uiRating.text = DriverRatingManager.loadRating().toString()
            }
            else
                binding.uiRating.visibility = View.GONE

            // Заполняем tabs
            val list = ArrayList<ListItem>()
            // list feeds tab key 3 (contacts, partner, hobby) and listCar feeds tab key 5 (car
            // details).
            val listCar = ArrayList<ListItem>()

            // Контакты
            val contacts = ArrayList<ListItem>()

            if(driverInfo.phone.isNotEmpty())
            {
                // A missing leading plus is added: "123" becomes "+123", while "+123" is left
                // unchanged.
                val phone = run {
                    var temp = driverInfo.phone
                    if (!temp.startsWith("+"))
                        temp = "+$temp"
                    temp
                }

                contacts.add(
                    TextSubtextItem(
                        getString(R.string.prof_onlineMobilePhone),
                        phone
                    )
                )
            }

            if(driverInfo.additionalPhones.isNotEmpty())
            {
                // Only the first additional phone becomes a ContactFieldItem bound to
                // ContactField.PHONE2; later ones are plain rows. For example ["1", "+2"] gives a
                // PHONE2 item "+1" and a text row "+2".
                for((idx, phone) in driverInfo.additionalPhones.withIndex())
                {
                    var temp = phone
                    if(!temp.startsWith("+"))
                        temp = "+$temp"

                    if(idx == 0)
                    {
                        contacts.add(
                            ContactFieldItem(
                                ContactField.PHONE2,
                                getString(R.string.prof_additionalPhone),
                                temp
                            )
                        )
                    }
                    else
                    {
                        contacts.add(
                            TextSubtextItem(
                                getString(R.string.prof_additionalPhone),
                                temp
                            )
                        )
                    }
                }
            }
            else
            {
                // No additional phones: cargo and tow-truck drivers still get the field to fill in
                if(DriverState.appType.vehicleType == VehicleType.GRUZ ||
                    DriverState.appType.vehicleType.containsAny(VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI))
                {
                    // Without additional phones, these vehicle types still get the PHONE2 item,
                    // showing the not-set text as its value.
                    contacts.add(ContactFieldItem(
                        ContactField.PHONE2,
                        getString(R.string.prof_additionalPhone),
                        getString(R.string.taxipark_not_set)
                    ))
                }
            }

            // This row is always added, using the not-set text when the nick is empty, so contacts
            // is never empty and the Contacts header always appears.
            contacts.add(
                TextSubtextItem(
                    getString(R.string.prof_jabberLogin),
                    if(driverInfo.uniqueNick.isEmpty()) getString(R.string.taxipark_not_set) else driverInfo.uniqueNick
                )
            )

            // Вод. удостовеюние
            val tp = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
            // The licence row appears if permits exist, or if the vehicle type is in tp and the
            // DRIVER_CITY setting equals "3". Its value is the licence label with the permits in
            // parentheses, or the "no" string when there are none.
            if((tp.contains(DriverState.appType.vehicleType) &&
                        AppSettings.getString("DRIVER_CITY", "0")!! == "3") ||
                driverInfo.driverPermits.isNotEmpty())
            {
                contacts.add(
                    TextSubtextItem(
                        getString(R.string.prof_driverLicence),
                        if(driverInfo.driverPermits.isNotEmpty()) getString(R.string.prof_dl) + " (" + driverInfo.driverPermits + ")" else getString(R.string.no)
                    )
                )
            }

            if(contacts.isNotEmpty())
            {
                list.add(NamedItem(getString(R.string.buh_Contacts)))
                list.addAll(contacts)
            }

            // Сменить партнера
            if(pultSettings.settingsOrDefault.canChangeFranchByMyself &&
                (AppSettings.getInt("DRIVER_TYPE", 1) == 1 ||
                        AppSettings.getInt("DRIVER_TYPE", 1) == 3))
            {
                // Needs both the partner setting and DRIVER_TYPE 1 or 3; an unset DRIVER_TYPE
                // reads as 1 and therefore qualifies.
                list.add(TypedMessage(ActionType.CHANGE_PARTNER, getString(R.string.prof_choosePartner)))
            }

            // Франч
            if(driverInfo.partnerNick.isNotEmpty())
            {
                // The whole partner section is skipped when partnerNick is empty; within it, the
                // rating, share and rate rows appear only for positive values, and the rating also
                // needs franchRatingEn.
                list.add(NamedItem(getString(R.string.prof_franch)))

                // Ник партнёра
                list.add(
                    TextSubtextItem(getString(R.string.buh_Partner),
                    driverInfo.partnerNick))

                if(driverInfo.franchRatingEn && driverInfo.franchRating > 0.0f)
                {
                    list.add(
                        TextSubtextItem(getString(R.string.prof_franchRating),
                        FormatUtils.formatDecimal(driverInfo.franchRating, 1, Locale.getDefault())))
                }

                if(driverInfo.franchPercent > 0.0)
                {
                    list.add(
                        TextSubtextItem(getString(R.string.prof_yourSharePercent),
                        AppHelpers.joinTwo(FormatUtils.formatDecimalDefault(driverInfo.franchPercent, 1), "%")))
                }

                if(driverInfo.franchFix > 0)
                {
                    list.add(TextSubtextItem(getString(R.string.prof_rate),
                        PriceFormatter2(driverInfo.franchFix).makeFormatted2()))
                }
            }

            // Хобби
            if(driverInfo.hobby.isNotEmpty())
            {
                list.add(NamedItem(getString(R.string.prof_hobby)))
                // The hobby text is the row's title, with an empty subtext.
                list.add(TextSubtextItem(driverInfo.hobby, ""))
            }

            // Автомобиль

            // Сменить автомобиль
            if(AppSettings.getInt("DRIVER_TYPE", 1) == 1 ||
                AppSettings.getInt("DRIVER_TYPE", 1) == 3)
                // Uses the same DRIVER_TYPE 1-or-3 rule as the partner action, but without the
                // settings check. The class row that follows is always added, built from
                // DRIVER_AUTO_TYPE with a default of -1.
                listCar.add(
                    TypedMessage(ActionType.CHANGE_CAR, getString(R.string.dr_set_title_selectCar))
                )

            // Класс
            listCar.add(
                TextSubtextItem(getString(R.string.prof_autoClass),
                    LayerHelper.getReasonName(
                    AppSettings
                        .getInt("DRIVER_AUTO_TYPE", -1))))

            // Make, model and number rows each appear only when non-empty, in that order.
            if(driverInfo.autoMarka.isNotEmpty())
            {
                listCar.add(TextSubtextItem(getString(R.string.prof_autoMarka),
                driverInfo.autoMarka))
            }

            if(driverInfo.autoModel.isNotEmpty())
            {
                listCar.add(TextSubtextItem(getString(R.string.prof_autoModel),
                driverInfo.autoModel))
            }

            if(driverInfo.autoNumber.isNotEmpty())
            {
                listCar.add(TextSubtextItem(getString(R.string.prof_autoNumber),
                    driverInfo.autoNumber))
            }

            // 0 shows the "no" string, 1 and 2 show their brand-type strings, and any other value
            // adds no brand row.
            when(driverInfo.autoBrend)
            {
                0 ->
                {
                    listCar.add(
                        TextSubtextItem(getString(R.string.autoD_autoBrend),
                        getString(R.string.no)))
                }

                1 ->
                {
                    listCar.add(TextSubtextItem(getString(R.string.autoD_autoBrend),
                        getString(R.string.autoD_brendType1)))
                }
                2 ->
                {
                    listCar.add(TextSubtextItem(getString(R.string.autoD_autoBrend),
                        getString(R.string.autoD_brendType2)))
                }
                else -> {}
            }

            // Fragments are notified only after both lists are stored, so a refresh never sees one
            // tab updated and the other stale. Only fragments already attached to
            // supportFragmentManager are refreshed here.
            tabItems[3] = list
            tabItems[5] = listCar

            // Обновляем список у всех вкладых
            for(f in supportFragmentManager.fragments)
            {
                (f as? DriverProfileFragment)?.refreshList()
            }
        }
        else
            binding.viewContent.visibility = View.GONE

    }

    companion object {
        const val UNSET_VALUE: Int = 0

        /**
         * Scanning starts only after the module check in onOptionsItemSelected. The barcode's raw
         * value, which ML Kit may report as null, goes to viewModel.onCodeScanned; cancellation
         * and failure are ignored.
         */
        @JvmStatic
        fun startCodeScanner(activity: DriverProfileActivity, scanner: GmsBarcodeScanner) {
            scanner.startScan()
                .addOnSuccessListener { barcode ->
                    activity.viewModel.onCodeScanned(barcode.rawValue)
                }
                .addOnCanceledListener { }
                .addOnFailureListener { }
        }

    }

    @Inject lateinit  var pultLogger: SwitchProviderA
    @Inject
    lateinit var filesRepository: DriverImageRepository

    var messageDialog: LoadingDialog? = null

    @Inject lateinit  var prefsStore: LogoutManager

    @Inject lateinit var geoService: IronCashDeepLinkHandler
    @Inject lateinit var pultSettings : PultSettings
    /** Makes this screen's view model (see BarriersViewModelFactory, kind 1); set by inject. */
    lateinit var viewModelProvider: javax.inject.Provider<*>

    /**
     * Order matters. Injection must precede the first viewModel access because the factory reads
     * viewModelProvider. The binding must be inflated before attach, so any bindView call
     * triggered by attaching finds it initialized.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is laid out behind the system bars, and the insets padding applied below keeps
        // it clear of them.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        AppComponentHolder.getAppComponent().inject(this)

        binding = ActivityDriverProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AppUtils.logActivityScreen(this, "DriverProfileActivity")

        // The view model renders its states through bindView()
        viewModel.attach(this)

        // Each insets change resets all four paddings of the root view to the current inset
        // values.
        InsetsPaddingFunction.applyInsets(binding.root) { insets ->
            binding.root.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        }

        setSupportActionBar(binding.uiToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // The tabs mirror the pager's pages, which come from ProfilePagerAdapter.
        binding.uiPager.adapter = ProfilePagerAdapter(this, supportFragmentManager)
        binding.uiTabs.setupWithViewPager(binding.uiPager)

        // The action button and the avatar share DriverProfileClickListener, told apart by the
        // codes 0 and 1.
        binding.uiAction.setOnClickListener(DriverProfileClickListener(this, 0))

        binding.uiInfo.setOnActionClickListener { viewModel.reload() }

        binding.uiAvatar.setOnClickListener(DriverProfileClickListener(this, 1))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.appbar_menu_profile, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Dismissing the dialog on destroy keeps it from outliving its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
    }

    /**
     * findItem may return null, so a menu without the scan entry is left untouched.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            it.findItem(R.id.scan)?.apply {
                // The scan entry is shown only in the SELTETIA flavor.
                isVisible = BuildVariantConfig.variant == AppFlavor.SELTETIA
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Only R.id.scan is handled specially; every other item, including the up arrow enabled in
     * onCreate, finishes the activity. super is called in all cases.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.scan ->
            {
                try
                {
                    // The flag is set before initializing, so initialization runs at most once per
                    // process even if it throws; any exception is swallowed and the scan flow
                    // continues.
                    if (!MiscUtils.hasLoggedError) {
                        MiscUtils.hasLoggedError = true

                        synchronized(ScannerInitializer.LOCK) {
                            ScannerInitializer.initialize(this, TaskExecutors.MAIN_THREAD)
                        }
                    }
                } catch (e: Exception) {
                }

                // Only QR codes are recognized, with auto zoom enabled.
                val options = GmsBarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                    .enableAutoZoom()
                    .build()
                val scanner = GmsBarcodeScanning.getClient(this, options)
                val moduleInstallClient = ModuleInstall.getClient(this)

                // The scanner module may have to be installed before scanning
                val moduleAvailability = moduleInstallClient.areModulesAvailable(scanner)
                // If the module is present, scanning starts at once; otherwise an install is
                // requested and scanning starts only after it succeeds. A failed install or a
                // failed availability check leaves the screen unchanged.
                moduleAvailability.addOnSuccessListener { response ->
                    if (response.areModulesAvailable()) {
                        startCodeScanner(this, scanner)
                    } else {
                        val request = ModuleInstallRequest.newBuilder().addApi(scanner).build()
                        moduleInstallClient.installModules(request)
                            .addOnSuccessListener { startCodeScanner(this, scanner) }
                    }
                }
                moduleAvailability.addOnFailureListener { }
            }

                else ->
                    finish()
            }
        return super.onOptionsItemSelected(item)
    }



}
