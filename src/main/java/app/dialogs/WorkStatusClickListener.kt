/*
 * Runs an order step when a message-dialog button is tapped. Type 0 reports the client in the car,
 * 1 reports arrival, and any other value closes the order. Each first shows the controller's
 * container, then passes a DialogResultCallback carrying the same number.
 */
package app.dialogs

import android.view.View
import app.common2.OrderAction
import app.status.DriverStatus
import app.picker.MessageDialog
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

class WorkStatusClickListener(val controller: MessageDialog, val wrapper: DialogWrapper, val type: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    when(type) {
      0 -> {
        controller.setContainerVisible(true)
        wrapper.workStatusHelper.runStatusAction(DriverStatus.CLIENT_IN_CAR, DialogResultCallback(controller, wrapper, 0))
      }
      1 -> {
        controller.setContainerVisible(true)
        wrapper.workStatusHelper.runStatusAction(DriverStatus.ARRIVED, DialogResultCallback(controller, wrapper, 1))
      }
      else -> {
        controller.setContainerVisible(true)
        // Closing goes through handleStatusClick with an OrderAction instead of a DriverStatus.
        wrapper.workStatusHelper.handleStatusClick(wrapper, OrderAction.CLOSE_ORDER, DialogResultCallback(controller, wrapper, 2))
      }
    }
  }
}
