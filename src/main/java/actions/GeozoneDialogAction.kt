package actions

import android.content.ContentValues
import android.net.Uri
import app.geo2.LatLngPoint
import app.settings.DatabaseHolder
import app.settings.TableName
import app.utils.AppUtils
import ru.seltetia.android.pult.ui.activity.GeozoneActivity

/**
 * The buttons of the geozone screen's "save as" dialog, chosen by [kind]: 3 stores the zone the
 * screen shows under the typed name among the saved geozones, 4 (cancel) only puts the keyboard
 * away. The dialog closes itself on either button.
 */
class GeozoneDialogAction(private val host: GeozoneActivity, private val kind: Int) : () -> Unit {

    override fun invoke() {
        val input = host.messageDialog?.inputField
        if (input != null) AppUtils.hideKeyboard(input)
        if (kind == 3) save()
    }

    /**
     * A blank name or an empty zone saves nothing. The name is stored percent-encoded and the
     * points as "lat,lon" pairs joined by ';', the forms the saved-geozone list reads back.
     */
    private fun save() {
        val name = host.messageDialog?.inputText?.trim().orEmpty()
        val points = host.presenter.points.filterIsInstance<LatLngPoint>()
        if (name.isEmpty() || points.isEmpty()) return
        val database = DatabaseHolder.database ?: return
        val values = ContentValues()
        values.put("name", Uri.encode(name))
        values.put("points", points.joinToString(";") { "${it.latitude},${it.longitude}" })
        values.put("home", 0)
        try {
            database.insert(TableName.SAVED_GEOZONE.tableName, null, values)
            host.showSavedMessage()
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
    }
}
