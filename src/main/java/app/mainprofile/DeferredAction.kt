@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.mainprofile

import id.PhoneNumberModel
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.address2.AddressEntity
import android.content.pm.PackageManager
import app.common2.MessageResources
import app.ui.items.ItemX as MessageItem
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.maps.util.AppType
import app.maps.util.Country
import app.settings.AppSettings
import app.util4.AppHelpers
import app.util4.MapProvider
import app.util4.NavigationLauncher
import app.util4.Toaster
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import ru.seltetia.android.pult.ui.activity.AppSettingsActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

/**
 * Deferred action shared by several screens; [kind] selects what it does:
 *   0 — phone picker confirmed: call the selected phone number
 *   1 — navigator choice confirmed: save it, open the store if the app is missing, refresh the settings row
 *   2 — OkHttp certificate pinner thunk
 *   3 — OkHttp connect plan thunk
 *   else — address chosen: open a route to it and close the dialog
 */
class DeferredAction(
    private val target: Any?,   // 0 = MainProfileFragment, 1 = Array<MapProvider>, 2/3 = CertificatePinner, else = DialogWrapper
    private val items: Any?,    // 0 = List<PhoneNumberModel>, 1 = AppSettingsActivity, 2 = List, 3 = Handshake, else = List<AddressEntity>
    private val extra: Any?,    // 0 = FragmentActivity, 1 = MessageItem, 2 = host name, 3 = Address, else = AddressEntity
    private val kind: Int
) : () -> Any? {

    /**
     * Convenience form for the address case; it reorders its arguments into the slots that kind 4
     * reads.
     */
    constructor(wrapper: DialogWrapper, address: AddressEntity, addresses: List<AddressEntity>) :
        this(wrapper, addresses, address, 4)

    /**
     * The casts are unchecked. Wrong argument types for a kind fail here with ClassCastException,
     * and wrong list element types fail only later, on use.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val fragment = target as MainProfileFragment
            val phones = items as List<PhoneNumberModel>
            val fm = extra as FragmentActivity
            val sel = fragment.actionSheet
            // A missing sheet or no selection gives -1, so nothing is dialed; null or empty
            // numbers are skipped too.
            val idx = sel?.adapter?.selectedPosition ?: -1
            if (idx >= 0) {
                val phone = phones.getOrNull(idx)
                val number = phone?.phone
                if (!number.isNullOrEmpty()) {
                    AppHelpers.shared.callPhone(fm, number)
                }
            }
            Unit
        }
        1 -> {
            val helper = target as Array<MapProvider>
            val activity = items as AppSettingsActivity
            val adapter = extra as MessageItem
            val dialog = activity.mapAppDialog
            // A missing dialog or an out-of-range index falls back to the build variant's default
            // provider.
            val providers = if (dialog != null) helper.getOrNull(dialog.adapter.selectedPosition) else null
            val chosen = providers ?: when (BuildVariantConfig.variant) {
                AppFlavor.JUSGO -> MapProvider.GOOGLE
                // This variant chooses by the map country of the stored app type; an unrecognised
                // stored value maps to UNKNOWN.
                AppFlavor.TAPPY -> if (AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).mapType == Country.TH) MapProvider.GOOGLE else MapProvider.YANDEX
                else -> MapProvider.YANDEX
            }
            // The choice is saved even when the default was used.
            AppSettings.setString("SETTINGS_ROUTE_BUILDER_APP", chosen.name)
            // The install check only runs for an explicit pick; the default provider is never
            // checked.
            if (providers != null) {
                val pkg = providers.market
                // Open the store page when the chosen app is not installed
                try {
                    // API 33 and later pass PackageInfoFlags; older versions use the
                    // int overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.packageManager.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(0L))
                    } else {
                        activity.packageManager.getPackageInfo(pkg, 0)
                    }
                } catch (_: Throwable) {
                    // A failed lookup counts as not installed, so the store page opens and an
                    // error shows; if that launch also fails, it is dropped.
                    try {
                        activity.startActivity(
                            Intent("android.intent.action.VIEW").setData(Uri.parse("market://details?id=$pkg"))
                        )
                        Toaster.showErrorDetails(activity, MessageResources.appNotInstalled)
                    } catch (_: Exception) { /* ignored */ }
                }
            }
            // The settings row is refreshed in every case, including after a failed store launch.
            activity.adapter?.refreshItem(adapter)
            Unit
        }
        // Kinds 2 and 3 clean a peer certificate chain with the pinner's chain cleaner, as OkHttp
        // does before it checks pins and when it finishes a TLS handshake.
        2 -> ((target as CertificatePinner).certificateChainCleaner?.clean(items as List<Certificate>, extra as String)
            ?: items as List<Certificate>).map { it as X509Certificate }
        3 -> (target as CertificatePinner).certificateChainCleaner!!.clean((items as Handshake).peerCertificates, (extra as Address).url.host)
        else -> {
            val wrapper = target as DialogWrapper
            val address = extra as AddressEntity
            val addresses = items as List<AddressEntity>
            val location = address.location
            NavigationLauncher.openRouteToLatLng(wrapper, location, addresses.map { it.location })
            // The dialog closes right after the route is requested.
            wrapper.finish()
        }
    }
}
