package androidx.fragment.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.address2.AddressEntity
import app.dispatch.AndroidCompatUtils
import app.lorrabex.coroutines.AlertMessage
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity
import ru.seltetia.android.pult.ui.screens.search.FindAddressOnMapActivity

/**
 * Opens an address picker and gives back the address chosen there, or null when the screen was
 * left without one. Kind 5 opens the search by hand under the title of the message; kind 6 opens
 * the map at the address of the message.
 */
internal class e0(private val kind: Int) : ActivityResultContract<AlertMessage, AddressEntity?>() {

    override fun createIntent(context: Context, input: AlertMessage): Intent = when (kind) {
        5 -> Intent(context, FindAddressManuallyActivity::class.java).putExtra("EXTRA_TITLE", input.title)
        6 -> Intent(context, FindAddressOnMapActivity::class.java).putExtra("EXTRA_ADDRESS", input.address)
        else -> throw IllegalArgumentException("Unknown picker kind $kind")
    }

    override fun parseResult(resultCode: Int, intent: Intent?): AddressEntity? {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null
        }
        return AndroidCompatUtils.getParcelableExtraSafe(intent, "EXTRA_ADDRESS", AddressEntity::class.java)
    }
}
