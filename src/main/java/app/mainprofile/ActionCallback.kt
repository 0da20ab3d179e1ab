/*
 * Runs one of several profile-screen actions, chosen by the constructor's mode, when a dialog or
 * picker invokes it as a no-argument callback. Modes 0, 2 and 4 launch work through
 * CoroutineLauncher on the fragment's view model. Modes 2 and 4 store the launched job in the view
 * model and skip a new launch while that job is still active. Mode 1 rebuilds the menu adapter,
 * and mode 3 publishes the enabled state and starts a session. Mode 5 and every other mode read
 * the selected position from a sheet and act on the matching item; every branch returns Unit.
 */
package app.mainprofile

import app.coroutines.CoroutineLauncher
import app.orders.SessionActionLambda
import app.coroutines3.DispatchingSuspendLambda
import app.settings2.DriverHomeAddress
import app.settings2.DriverStatePublisher
import app.settings2.FeatureState
import app.settings2.WorkStatusManager
import app.sound.ActionPayload
import app.util4.UrlHolder
import app.util4.VideoItem

/**
 * Callback for the profile screen's dialogs and pickers; [mode] selects the action.
 */
class ActionCallback(
    private val profileFragment: MainProfileFragment,
    private val mode: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val vm = profileFragment.viewModel
                // The job is not stored, so no active-job check applies to this mode.
                CoroutineLauncher.launch(vm, null, null, SessionActionLambda(vm, false, true, 2), 3)
                return Unit
            }
            1 -> {
                // Picker options changed: rebuild the menu items
                val adapter = profileFragment.menu_adapter
                adapter.saveMenuGroups()
                val items = adapter.buildMenuItems()
                adapter.setItems(items)
                return Unit
            }
            2 -> {
                // Work status toggle confirm; skip while a previous change is still running
                val vm = profileFragment.viewModel
                // The check is true for a null job as well as a finished or cancelled one, so the
                // first confirm always launches and later confirms wait until that job ends.
                if (vm.pendingJob?.isActive != true) {
                    vm.pendingJob = CoroutineLauncher.launch(vm, null, null, StateUpdateCoroutine(vm, 3), 3)
                }
                return Unit
            }
            3 -> {
                // Enable confirmed
                val vm = profileFragment.viewModel
                // Order here: the state is published first, then the notice is posted, and only
                // then does the session start.
                DriverStatePublisher.publishState(FeatureState.ENABLED)
                val actionPayload = ActionPayload.SHORT
                vm.postEvent(NoticeEvent(0x7f130273))
                WorkStatusManager.startSession()
                return Unit
            }
            4 -> {
                // Home address confirm
                val vm = profileFragment.viewModel
                val homeAddress = DriverHomeAddress.homeAddress
                // Without a stored home address nothing is launched and the confirm does nothing.
                if (homeAddress != null) {
                    // Same guard as mode 2, but on timerJob instead of pendingJob.
                    if (vm.timerJob?.isActive != true) {
                        vm.timerJob = CoroutineLauncher.launch(vm, null, null, DispatchingSuspendLambda(vm, homeAddress, null, 10), 3)
                    }
                }
                return Unit
            }
            5 -> {
                // Open the option picked in the sheet
                val sheet = profileFragment.sheetDialog
                val selectedPos = sheet?.let {
                    it.adapter.selectedPosition
                } ?: -1
                if (selectedPos < 0) return Unit
                // getOrNull returns null for a position past the end of selectedItems, so a stale
                // position ends the action quietly.
                val item = profileFragment.selectedItems.getOrNull(selectedPos) ?: return Unit
                profileFragment.openSupportChat(item.channel)
                return Unit
            }
            else -> {
                // Open the instruction picked in the selection sheet
                val vm = profileFragment.viewModel
                val sheet = profileFragment.actionSheet
                val selectedPos = sheet?.adapter?.selectedPosition
                if (selectedPos == null) return Unit
                val allItems = com.bumptech.glide.c_2.getDriverBookItems(vm.videoInstructionInteractor)
                // With exactly one item the selection is ignored. For example, a one-item list
                // with position 3 still uses that item, while a three-item list with position 3
                // returns.
                val item = if (allItems.size != 1) {
                    allItems.getOrNull(selectedPos)
                } else {
                    allItems.firstOrNull()
                } ?: return Unit
                // Items of any other type post nothing.
                when (item) {
                    is VideoItem -> vm.postEvent(OpenVideoInstructions)
                    is UrlHolder -> vm.postEvent(UrlEvent(item.url, true))
                }
                return Unit
            }
        }
    }
}
