/*
 * Maps an integer type, fixed at construction, to what a DialogWrapper button or callback does
 * when invoked. The actions include closing the wrapper, opening order, settings, update, pool or
 * rating screens, starting background coroutines and logging out. Activities are started from the
 * wrapper with FLAG_ACTIVITY_NEW_TASK. Many branches read state held on the wrapper, such as its
 * executing-orders helper, its pending preview count and its stored job. The result of a call
 * therefore depends on what the wrapper holds at that moment.
 */
package app.dialogs

import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.media.session.b_2
import app.common2.MessageResources
import app.common2.OrderAction
import app.coroutines.CoroutineLauncher
import app.settings.AppSettings
import app.time.TrueTimeClock
import app.util4.AppHelpers
import app.util4.MultiStateCoroutine
import app.util4.Toaster
import app.maps.util.DeliverySpec
import ru.seltetia.android.pult.ui.activity.RateFranchActivity
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity

class DialogWrapperAction(val wrapper: DialogWrapper, val type: Int) : () -> Unit {
  
  override fun invoke() {
    when (type) {
      0 -> {
        wrapper.finish()
      }
      
      1 -> {
        // The pending preview counter drops by one before closing, so each preview closed this way
        // is subtracted once.
        wrapper.pendingPreviewCount--
        wrapper.finish()
      }
      
      2 -> {
        // If there is no current order, nothing opens and the wrapper stays as it is.
        wrapper.executingOrdersHelper.currentOrder()?.let { order ->
          wrapper.startActivity(Intent(wrapper, DetailsOrderActivity::class.java).putExtra("EXTRA_ORDER", order).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
      }
      
      3 -> {
        // A running quanetro takes priority over the order details screen.
        if (wrapper.quanetroHelper.isCalculating()) {
          wrapper.startActivity(Intent(wrapper, QuanetroActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
          wrapper.executingOrdersHelper.currentOrder()?.let { order ->
            wrapper.startActivity(Intent(wrapper, DetailsOrderActivity::class.java).putExtra("EXTRA_ORDER", order).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
          }
        }
      }
      
      4 -> {
        // If starting the location settings screen throws, the exception is dropped and nothing
        // else happens.
        try {
          wrapper.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: Exception) {
        }
      }
      
      5 -> {
        wrapper.finish()
      }
      
      6 -> {
        CoroutineLauncher.launch(wrapper.coroutineScope, block = MultiStateCoroutine(wrapper, null, 2))
        wrapper.finish()
      }
      
      7 -> {
        wrapper.logHelper.openXiaomiBatterySaver(wrapper)
      }
      
      8 -> {
        wrapper.finish()
      }
      
      9 -> {
        // Only selected position 1 sets isMyOrders. A null dialog, adapter or position gives
        // false.
        val mode = wrapper.whoWantCallDialog?.adapter?.selectedPosition
        val isMyOrders = mode == 1
        val orderId = wrapper.executingOrdersHelper.getCurrentOrderId()
        // An id of -1 leads to the NO_CURRENT_ORDER error toast instead of a load.
        if (orderId != -1L) {
          // The job kept in permissionHelper stops a second load while one is active. A null or
          // finished job lets a new one launch and replace it.
          if (wrapper.permissionHelper?.isActive != true) {
            wrapper.permissionHelper = CoroutineLauncher.launch(wrapper.coroutineScope, block = LoadWorkSuspendLambda(wrapper, orderId, isMyOrders, null))
          }
        } else {
          Toaster.showErrorDetails(wrapper, MessageResources.NO_CURRENT_ORDER)
        }
      }
      
      10 -> {
        AppHelpers.openUpdateScreen(wrapper, DeliverySpec.UPGRADE_APP, 0)
      }
      
      11 -> {
        val order = wrapper.executingOrdersHelper.currentOrder()
        if (order != null) {
          // Documents open only when the list derived from the order is non-empty. A null or empty
          // result does nothing.
          val docs = b_2.n(order)
          if (!docs.isNullOrEmpty()) {
            app.maps.util.AppHelpers.openOrderDocuments(wrapper, order.orderId, docs)
          }
        }
      }
      
      12 -> {
        wrapper.workStatusHelper.handleStatusClick(wrapper, OrderAction.CLOSE_ORDER, null)
      }
      
      13 -> {
        wrapper.finish()
      }
      
      14 -> {
        wrapper.startActivity(Intent(wrapper, PoolOpenActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
      
      15 -> {
        wrapper.messageHelper.logout(wrapper)
      }
      
      16 -> {
        // Сетевое время на API 33+, иначе запасной источник
        val now = try {
          // On API 33 and up the network clock can throw when no network time is known. Any
          // Throwable falls back to TrueTimeClock, so a postpone timestamp is written before the
          // rating screen opens.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis() else TrueTimeClock.currentTimeMillis()
        } catch (e: Throwable) {
          TrueTimeClock.currentTimeMillis()
        }
        AppSettings.rateFranchPostponeTimestamp.setLong(now)
        wrapper.startActivity(Intent(wrapper, RateFranchActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
      
      17 -> {
        wrapper.finish()
      }
      
      18 -> {
        wrapper.finish()
      }
      
      19 -> {
        // ACTION_MANAGE_UNKNOWN_APP_SOURCES exists from API 26 on. Older versions go to the
        // general security settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          wrapper.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES))
        } else {
          wrapper.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
        }
      }
      
      20 -> {
        wrapper.messageHelper.logout(wrapper)
      }
      
      else -> {
        // Any type not listed here just closes the wrapper, as several of the listed types also
        // do.
        wrapper.finish()
      }
    }
  }
}
