package appinfo

import android.content.pm.PackageManager
import android.os.Build
import ru.seltetia.android.pult.application.PultApp

/** Facts about the installed app build. */
object AppInfo {

    /** The installed build's version code, read from the package manager. */
    @JvmStatic
    fun versionCode(): Int {
        val context = PultApp.context
        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0L))
        } else {
            context.packageManager.getPackageInfo(context.packageName, 0)
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
    }
}
