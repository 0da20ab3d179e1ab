package identity

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

/**
 * A screen that can show Play services' phone number hint: [intentLauncher] starts the hint's
 * pending intent and hands the picked number back to the screen.
 */
interface PhoneNumberHintLauncher {
    val intentLauncher: ActivityResultLauncher<IntentSenderRequest>
}
