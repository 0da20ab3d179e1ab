package tgf.platform.messaging.google

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNotificationManager

/** A notification push from the server, delivered to the messaging service as Firebase does, shows a notification. */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    private fun waitForNotifications(manager: ShadowNotificationManager): Int {
        val end = System.currentTimeMillis() + 5000
        while (manager.allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return manager.allNotifications.size
    }

    @Test
    fun notificationPushShowsNotificationWithItsText() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val service = Robolectric.buildService(MessagingService::class.java).create().get()

        val extras = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Dispatch")
            putString("gcm.n.body", "Order 42 is waiting")
            putString("from", "server")
        }
        service.onMessageReceived(RemoteMessage(extras))

        assertEquals(1, waitForNotifications(manager))
        val notification = manager.allNotifications[0]
        assertEquals("Order 42 is waiting", shadowOf(notification).contentText.toString())
    }
}
