package devmode

import android.content.pm.ApplicationInfo
import ru.seltetia.android.pult.application.PultApp

/**
 * Developer mode: only a debuggable build has it, and there the developer switches its map
 * overlays on and off at run time ([enabled], off at each start).
 */
object DevelopBuildConfig {

    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun isDevMode(): Boolean = (PultApp.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
