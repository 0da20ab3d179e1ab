/*
 * Builds the about screen: it inflates the layout, checks that each required child view exists,
 * and binds them before filling the toolbar, the version line and the legal links. The version
 * line joins the fixed build text, the market name and the current year. The year is read from
 * network time where possible, in the city time zone from the stored settings. Which legal links
 * appear depends on the build variant ordinal and on the vehicle type stored under APP_TYPE.
 * Clicks go to AboutAppClickListener and AboutAppLinkListener instances, each built with its own
 * integer code.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import G.f_2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import app.base.BaseActivity
import app.nav.ActivityBinding
import app.build.BuildVariantConfig
import app.ui.callbacks.AboutAppClickListener
import app.ui.callbacks.AboutAppLinkListener
import app.coroutine.ExceptionHandlerElement
import app.di3.DeviceUtils
import app.di.AppComponentHolder
import app.picker.MessageDialog
import kotlinx.coroutines.Dispatchers
import app.common2.FeatureGate
import app.ui.insets.InsetsPaddingFunction
import app.view.commands.MultiLongClickListener
import analytics.ScreenLogger
import app.settings.AppSettings
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import work.scheduling.WindowUtils
import app.orders4.SettingsRepository
import app.time.TrueTimeClock
import app.maps.util.AppType
import app.maps.util.VehicleType
import java.util.Calendar
import java.util.TimeZone

class AboutAppActivity : BaseActivity(3) {
    /**
     * SupervisorJob lets one failed child coroutine end without cancelling its siblings;
     * Dispatchers.IO runs the work off the main thread, and the exception handler element receives
     * failures that are not caught.
     */
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ExceptionHandlerElement(CoroutineExceptionHandler))
    val mainScope = MainScope()
    lateinit var binding: ActivityBinding
    lateinit var viewModel: SettingsRepository

    var helper: Job? = null
    var isPaused = false
    var dialog: MessageDialog? = null
    var flag = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)

        val provider = AppComponentHolder.getAppComponent().settingsRepositoryProvider
        // The provider result is cast, so a provider of another type throws ClassCastException
        // here, before any view is inflated.
        viewModel = provider.get() as SettingsRepository

        val view = layoutInflater.inflate(2131558428, null, false)

        // Fails like a generated view binding when a required child view is absent
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each lookup is cast to its expected type, and a null result aborts through missingView,
        // so the binding built below never holds a missing view. Lookups whose result is not kept
        // still enforce that those views exist.
        val topView = d_2.x(view, 2131361834) as View? ?: missingView(2131361834)
        d_2.x(view, 2131361853) as FontableTextView? ?: missingView(2131361853)
        val contactText = d_2.x(view, 2131362870) as FontableTextView? ?: missingView(2131362870)
        val tempOfferText = d_2.x(view, 2131362876) as FontableTextView? ?: missingView(2131362876)
        val legalText = d_2.x(view, 2131362889) as FontableTextView? ?: missingView(2131362889)
        val privacyText = d_2.x(view, 2131362890) as FontableTextView? ?: missingView(2131362890)
        val supportText = d_2.x(view, 2131362897) as FontableTextView? ?: missingView(2131362897)
        val termsOfUseText = d_2.x(view, 2131362928) as FontableTextView? ?: missingView(2131362928)
        val logo = d_2.x(view, 2131363128) as ImageView? ?: missingView(2131363128)
        val progressView = d_2.x(view, 2131363283) as CircularProgressView? ?: missingView(2131363283)
        val toolbar = d_2.x(view, 2131363347) as MaterialToolbar? ?: missingView(2131363347)
        d_2.x(view, 2131363348) as AppBarLayout? ?: missingView(2131363348)
        val versionText = d_2.x(view, 2131363412) as FontableTextView? ?: missingView(2131363412)

        // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
        val layout = view as ConstraintLayout
        val inflated = ActivityBinding(0)
        inflated.root = layout
        inflated.topView = topView
        inflated.contactText = contactText
        inflated.tempOfferText = tempOfferText
        inflated.legalText = legalText
        inflated.privacyText = privacyText
        inflated.supportText = supportText
        inflated.termsOfUseText = termsOfUseText
        inflated.logo = logo
        inflated.progressView = progressView
        inflated.toolbar = toolbar
        inflated.versionText = versionText
        binding = inflated

        // The content view is set before setSupportActionBar, so the toolbar is already in the
        // window when it becomes the action bar.
        setContentView(layout)

        ScreenLogger.logActivityScreen(this, "AboutAppActivity")

        f_2.p(binding.root as ConstraintLayout, InsetsPaddingFunction(this, 27))

        // supportActionBar stays null until this call, so the title and up-arrow steps below
        // depend on it running first.
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_about)
        }
        val homeActionBar = supportActionBar
        if (homeActionBar != null) {
            homeActionBar.setDisplayHomeAsUpEnabled(true)
        }
        (binding.logo as ImageView).setOnLongClickListener(MultiLongClickListener(this, 1))
        (binding.contactText as FontableTextView).setOnClickListener(AboutAppClickListener(this, 0))
        // Example: the market value "googlePlay" gives "2.59.8 (409) googlePlay".
        val versionString = "2.59.8 (409) ".plus(BuildVariantConfig.market.value)
        val versionView = binding.versionText as FontableTextView

        run {
            // The zone falls back to the device default when there is no DeviceUtils instance, no
            // settings entity, or no city zone in it.
            val settingsEntity = DeviceUtils.instance?.settingsOrDefault
            val tz = (if (settingsEntity != null) settingsEntity.localCityTmz else null)
                ?: TimeZone.getDefault()
            val clndr: Calendar = Calendar.getInstance(tz)

            // Network time may be unavailable; the app clock is used then
            val timeInMillis: Long = try {
                // Build.VERSION_CODES.TIRAMISU is API 33, so older devices read TrueTimeClock
                // directly. A throw from either branch is caught, and TrueTimeClock.now() is then
                // called a second time; if that call also throws, the exception escapes onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    SystemClock.currentNetworkTimeClock().millis()
                } else {
                    TrueTimeClock.now()
                }
            } catch (e: Throwable) {
                TrueTimeClock.now()
            }
            clndr.setTimeInMillis(timeInMillis)

            // The year is read in the zone chosen above.
            val clndrYear = clndr.get(Calendar.YEAR).toString()

            // The version_string resource gets two format arguments, the version text and the year
            // digits.
            versionView.setText(
                getString(
                    R.string.version_string,
                    versionString,
                    clndrYear
                )
            )
        }

        val string = AppSettings.getString("APP_TYPE", "UNKNOWN")
        val appType = AppType.UNKNOWN
        // An APP_TYPE value that is missing or unknown resolves through findOrDefault to
        // AppType.UNKNOWN, and its vehicle type is used.
        val vehicleType = AppType.findOrDefault(appType, string).vehicleType

        // Traced cases: ordinal 5 gives the rental terms URL; ordinal 7 with any vehicle type
        // except GRUZ gives the partner URL; ordinal 7 with GRUZ, and every other ordinal, give
        // null.
        val ordinal = BuildVariantConfig.variant.ordinal
        val legalUrl: String?
        if (ordinal != 5) {
            if (ordinal != 7 || vehicleType == VehicleType.GRUZ) {
                legalUrl = null
            } else {
                legalUrl = "https://legal.partner.example"
            }
        } else {
            legalUrl = "https://rental.example/terms-of-use.html"
        }

        val appTypeValue = AppSettings.getString("APP_TYPE", "UNKNOWN")
        // The setting is read and resolved again in the same way, so this type matches vehicleType
        // unless APP_TYPE changes in between.
        val type = AppType.findOrDefault(appType, appTypeValue).vehicleType
        val privacyPolicyUrl: String = FeatureGate.getPrivacyPolicyUrl(type)

        // With a non-empty terms URL, two links are shown, terms (code 0) and privacy (code 1).
        // Otherwise one legal link (code 2) opens the privacy policy URL.
        if (legalUrl != null && legalUrl.length > 0) {
            (binding.termsOfUseText as FontableTextView).visibility = View.VISIBLE
            (binding.privacyText as FontableTextView).visibility = View.VISIBLE
            (binding.termsOfUseText as FontableTextView).setOnClickListener(AboutAppLinkListener(legalUrl, 0))
            (binding.privacyText as FontableTextView).setOnClickListener(
                AboutAppLinkListener(
                    privacyPolicyUrl,
                    1
                )
            )
        } else {
            (binding.legalText as FontableTextView).visibility = View.VISIBLE
            (binding.legalText as FontableTextView).setOnClickListener(
                AboutAppLinkListener(
                    privacyPolicyUrl,
                    2
                )
            )
        }
        // The temporary offer link is shown only when the stored flag is true; a missing flag
        // counts as false and hides the link with GONE.
        if (AppSettings.getBoolean("TEMP_OFERTA_EXISTS", false)) {
            (binding.tempOfferText as FontableTextView).visibility = View.VISIBLE
            (binding.tempOfferText as FontableTextView).setOnClickListener(AboutAppClickListener(this, 1))
        } else {
            (binding.tempOfferText as FontableTextView).visibility = View.GONE
        }
        (binding.supportText as FontableTextView).setOnClickListener(AboutAppClickListener(this, 2))
    }

    public override fun onDestroy() {
        super.onDestroy()

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        dialog?.dismiss()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the up arrow, closes the screen; the result of the superclass
        // call is then returned.
        finish()
        return super.onOptionsItemSelected(item)
    }
}
