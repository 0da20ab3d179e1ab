package serverconfig

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.application.PultApp

/**
 * The default server address as the build ships it: host, priority and weight, each still in the
 * app's encoded form (SwitchedInitializer(19) decodes them). Read from res/values/arrays_server_settings.xml.
 */
object ServerSettings {
    val encodedValues: Array<String>
        get() = PultApp.appContext.resources.getStringArray(R.array.server_settings)
}
