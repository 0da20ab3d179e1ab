/*
 * Pairs a weakly held container with the activity whose lifecycle decides its visibility.
 */
package app.notification

import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

class ContainerReference(
    val container: WeakReference<NotificationContainer>,
    val lifecycleOwner: AppCompatActivity,
)
