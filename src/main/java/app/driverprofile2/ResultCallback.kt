/*
 * A one-argument callback whose kind picks among three handlers, with owner, arg and extra cast
 * differently per kind. Kind 0 receives the barcode scanner's module availability. When the
 * scanner modules are present it starts scanning; otherwise it shows a loading dialog and requests
 * installation. Kind 1 receives a MapRenderer, hands it to the fragment's address marker manager
 * and places one marker per address. Any other kind takes a clicked list row's view, passes the
 * matching item to the adapter's dispatcher and then dismisses the dialog.
 */
package app.driverprofile2

import android.app.Dialog
import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.common.moduleinstall.ModuleInstallClient
import app.address2.AddressEntity
import app.dispatch.CallbackAdapter
import app.form.ActionDispatcher
import app.install.ActivityTaskCallback
import app.camera3.ComponentHolder as ListPickerAdapter
import app.map.RouteMarkerUpdater as AddressMarkerManager
import app.maps.MapMarkerOptions as MarkerOptions2
import app.anchors.MarkerAnchor
import app.maps.render.MapRenderer
import app.firebase.media.DirectedLocationTag
import app.picker.LoadingDialog
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import app.util4.AppHelpers
import app.util4.ImagePair
import app.util4.MainTab as MarkerSide
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

class ResultCallback(
    val owner: Any,
    val arg: Any,
    val extra: Any,
    val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val activity = owner as DriverProfileActivity
                val scannerClient = arg as GmsBarcodeScanner
                val installClient = extra as ModuleInstallClient
                val response = p1 as ModuleAvailabilityResponse
                if (response.areModulesAvailable()) {
                    // A new client with default options is used for scanning. The client passed in
                    // arg serves only the install request below.
                    val newClient = GmsBarcodeScanning.getClient(activity, GmsBarcodeScannerOptions.Builder().build())
                    DriverProfileActivity.startCodeScanner(activity, newClient)
                } else {
                    // The loading dialog is created lazily and kept on the activity, so repeated
                    // attempts reuse one instance.
                    if (activity.messageDialog == null) {
                        activity.messageDialog = LoadingDialog(activity, null)
                    }
                    val messageDialog = activity.messageDialog
                    if (messageDialog != null) {
                        LoadingDialog.showResource(messageDialog, 2131952720)
                    }
                    // The scanner module is missing: request its installation
                    val moduleInstallRequest = ModuleInstallRequest.newBuilder().addApi(scannerClient).build()
                    val task = installClient.installModules(moduleInstallRequest)
                    // Success and failure go to separate callbacks. The success callback also
                    // receives the scanner client, while the failure callback gets only the
                    // activity.
                    task.addOnSuccessListener(CallbackAdapter(ActivityTaskCallback(13, activity, scannerClient), 27))
                    task.addOnFailureListener(CallbackAdapter<Any?>(activity, 24))
                }
            }
            1 -> {
                val fragment = owner as MainMapFragment
                val context = arg as FragmentActivity
                val addresses = extra as List<*>
                val map = p1 as MapRenderer
                val markerManager = fragment.addressMarkerManager
                markerManager.map = map
                // i is the address's position in the whole list, not the number of placed markers.
                // For example, if the second of three addresses is skipped, the markers get
                // indices 0 and 2.
                var i = 0
                for (item in addresses) {
                    val address = item as AddressEntity
                    val location = address.location
                    // Addresses for which this check on the location is true get no marker, but
                    // they still advance i.
                    if (!com.bumptech.glide.d_2.C(location)) {
                        val coordinatesText = AppHelpers.getCoordinatesText(address)
                        var side = MarkerSide.RIGHT
                        // Both right- and left-hand variants are rendered up front, so the manager
                        // can pick a side afterwards.
                        val createAddressMarker =
                            AppHelpers.createAddressMarker(context, coordinatesText, i, side)
                        val createAddressMarker2 =
                            AppHelpers.createAddressMarker(context, coordinatesText, i, MarkerSide.LEFT)
                        val imagePair =
                            ImagePair(
                                createAddressMarker.first as Bitmap,
                                createAddressMarker2.first as Bitmap,
                                createAddressMarker.second,
                                createAddressMarker2.second
                            )
                        // The pair is registered under the location's hashCode before chooseSide
                        // runs.
                        markerManager.sideBitmaps.put(location.hashCode(), imagePair)
                        val freeSide = markerManager.chooseSide(imagePair, location)
                        // When chooseSide returns null, the marker keeps the right-hand side.
                        if (freeSide != null) {
                            side = freeSide
                        }
                        // sideLayout yields the bitmap for the chosen side plus two numbers, which
                        // become the marker anchor's x and y; the marker's rotation is 0.
                        val sideLayout = AddressMarkerManager.sideLayout(imagePair, side)
                        val marker = map.createMarker(
                            MarkerOptions2(
                                sideLayout.first as Bitmap,
                                address.location,
                                0.0f,
                                MarkerAnchor(
                                    (sideLayout.second as Number).toFloat(),
                                    (sideLayout.third as Number).toFloat()
                                )
                            )
                        )
                        // The attached tag records the coordinate text, the location and the side
                        // finally used.
                        marker.attachSession(
                            DirectedLocationTag(
                                AppHelpers.getCoordinatesText(address),
                                location,
                                side
                            )
                        )
                        // Each placed marker is kept in the manager's list.
                        markerManager.markers.add(marker)
                    }
                    i++
                }
            }
            else -> {
                val adapter = arg as ListPickerAdapter
                val dialog = extra as Dialog
                val view = p1 as View
                // absoluteAdapterPosition is -1 (RecyclerView.NO_POSITION) when the row is no
                // longer bound. Such clicks are ignored and the dialog stays open.
                val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (position >= 0) {
                    (adapter.secondary as ActionDispatcher).invoke((adapter.primary as List<*>)[position])
                    // The dialog closes only after the dispatcher has handled the picked item.
                    dialog.dismiss()
                }
            }
        }
    }
}
