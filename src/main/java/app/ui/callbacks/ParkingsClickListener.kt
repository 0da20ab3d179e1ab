/*
 * Validates the add-parking form and turns it into a MenuEntry in the presenter's parkingList. The
 * zone comes from the spinner, offset by one into presenter.zoneList. The price is scaled to whole
 * minor units using the currency precision from the current device settings. Once the price
 * passes, the form is cleared and the keyboard hidden whether or not an entry was added. Any kind
 * other than 0 only asks the presenter to refresh.
 */
package app.ui.callbacks

import android.view.View
import app.di3.DeviceUtils
import data.model.MenuEntry
import data.model.NamedCode
import app.utils.AppUtils
import app.util4.Toaster
import kotlin.math.pow
import kotlin.math.roundToInt
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity

/**
 * Clicks on the order parkings screen: [kind] 0 adds the entered parking, any other
 * refreshes the parkings.
 */
class ParkingsClickListener(val activity: OrderParkingsActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = activity
        when (kind) {
            0 -> {
                var indexType = activity.binding.zoneSpinner.selectedItemPosition
                // Spinner position 0 counts as no zone chosen.
                if (indexType == 0) {
                    val error = activity.getString(R.string.zone_selected_error)
                    Toaster.show(activity, error)
                } else {
                    val priceStr = activity.binding.priceInput.text.toString().replace(',', '.')
                    // Text that does not parse becomes 0.0 and is rejected by the price check
                    // below.
                    val priceDouble = priceStr.toDoubleOrNull() ?: 0.0
                    val conf = DeviceUtils.instance?.currentSettings()
                    val typeCurrencyValue = conf?.currency
                    // Missing settings or currency give precision 0. With precision 2, "12,5"
                    // becomes 12.5 × 100 = 1250.
                    val precision = typeCurrencyValue?.pricePrecision ?: 0
                    // price in the smallest currency units
                    val price = if (precision > 0) {
                        (priceDouble * 10.0.pow(precision.toDouble()))
                            .roundToInt()
                    } else {
                        // Without precision the fraction is cut off: "12,9" gives 12, and "0,5"
                        // gives 0, which fails the check.
                        priceDouble.toInt()
                    }
                    if (price <= 0) {
                        val error = activity.getString(R.string.parking_price_error)
                        Toaster.show(activity, error)
                    } else {
                        val presenter = activity.presenter
                        // Spinner position 1 maps to zoneList[0].
                        val position = indexType - 1
                        val addressFreeType = activity.binding.noteInput.text.toString()
                        val parkings = presenter.parkingList
                        // A position past the end of the list yields null and nothing is added,
                        // yet the form below is still reset.
                        val current = presenter.zoneList.getOrNull(position) as NamedCode?
                        if (current != null) {
                            // an identical entry is reused instead of adding a duplicate
                            val existing = parkings.filterIsInstance<MenuEntry>().firstOrNull { entry ->
                                entry.groupIndex == current.code && entry.count == price && entry.note == addressFreeType
                            }
                            if (existing == null) {
                                parkings.add(
                                    MenuEntry(
                                        current.name,
                                        0,
                                        current.code,
                                        addressFreeType,
                                        price
                                    )
                                )
                                presenter.viewState.setAvailableParkings(parkings)
                                presenter.viewState.hideParkingsList()
                                presenter.viewState.showEmptyParkings()
                            } else if (existing.isSelected) {
                                existing.isSelected = false
                                presenter.viewState.setAvailableParkings(parkings)
                                presenter.viewState.hideParkingsList()
                                presenter.viewState.showEmptyParkings()
                            }
                        }
                        // reset the form
                        activity.binding.zoneSpinner.setSelection(0)
                        activity.binding.priceInput.setText("")
                        activity.binding.noteInput.setText("")
                        AppUtils.hideKeyboard(activity)
                    }
                }
            }
            else -> {
                // This path reads no form fields and only asks the presenter to refresh.
                activity.presenter.refreshParkings()
            }
        }
    }
}
