package app.workstatus

import android.view.View
import android.widget.Toast
import devmode.DevelopBuildConfig

/**
 * A long press on the work-status card switches developer mode's map overlays on or off; in a
 * build without developer mode the press is not consumed.
 */
class DevLongClickListener : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        if (!DevelopBuildConfig.isDevMode()) {
            return false
        }
        DevelopBuildConfig.enabled = !DevelopBuildConfig.enabled
        Toast.makeText(view.context, "Develop mode: " + (if (DevelopBuildConfig.enabled) "on" else "off"), Toast.LENGTH_SHORT).show()
        return true
    }
}
