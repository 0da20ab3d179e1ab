package app.ui.callbacks

import android.Manifest
import app.coroutines.CoroutineLauncher
import app.permissions.tasks.PermissionRequestTask
import app.ui.GrantedPermissionResult
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity

/**
 * Actions of the order documents screen: [kind] 0 closes it, any other handles the
 * choice made in the "add file" picker (0 camera, 1 gallery).
 */
class DocumentsPermissionCallback(val activity: OrderDocumentsActivity, val kind: Int) : Function0<Unit> {

    override fun invoke() {
        val activity = activity
        when (kind) {
            0 -> {
                activity.finish()
            }
            else -> {
                // With no dialog or adapter the value is -1, which matches neither choice, so
                // nothing happens.
                val selectedType = activity.addFileDialog?.adapter?.selectedId ?: -1
                when (selectedType) {
                    0 -> {
                        // ask for camera access; the result goes to DocumentsCallback kind 2
                        val callback = DocumentsCallback(activity, 2)
                        val permissions = arrayOf(Manifest.permission.CAMERA)
                        val requester = activity.permissionRequester
                        // The request runs in the requester's coroutine scope. The result reaches
                        // the callback later, not before this method returns, as granted or not.
                        CoroutineLauncher.launch(requester.scope, null, null,
                            PermissionRequestTask(requester, permissions.copyOf(), { callback(it == GrantedPermissionResult) }, null, 2), 3)
                    }
                    1 -> {
                        // The gallery path needs no permission but applies the same range and
                        // label checks as the camera path.
                        val presenter = activity.presenter
                        val i = activity.selectedPosition
                        val list = presenter.documents
                        val documentType = list.getOrNull(i)
                        if (documentType != null && !documentType.hasLabel()) {
                            presenter.selectedIndex = i
                            presenter.viewState.openGallery()
                        }
                    }
                }
            }
        }
    }
}
