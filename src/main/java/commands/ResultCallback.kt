package commands

import androidx.activity.result.ActivityResultCallback
import app.address2.AddressEntity
import app.settings2.DriverHomeAddress
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment

/**
 * The address picker's result on the cargo settings screen (kind 0): the picked address becomes
 * the driver's home address and is shown. A cancelled pick (null) changes nothing.
 */
class ResultCallback(val fragment: APSettGruzFragment, val kind: Int) : ActivityResultCallback<AddressEntity?> {

    override fun onActivityResult(result: AddressEntity?) {
        if (result == null) return
        DriverHomeAddress.set(result)
        DriverHomeAddress.homeAddress?.let { fragment.createPresenter().viewState.showMessage(it.first) }
    }
}
