package app.prefs

import app.camera.ButtonsBinding
import app.camera.CountViewHolder
import app.playback.PlaybackController
import app.playback.PrefDelegate
import app.storage2.EncodedRecord
import app.time2.TimeConstants
import app.util.AppUtils
import ru.seltetia.android.pult.application.PultApp

class ServerPrefs(context: PultApp) : PlaybackController(context, "tgfsmngrprf") {

    var lastServerAddress: String? by CountViewHolder(this, "lsrv")
    private val customEndPoints: String? by CountViewHolder(this, "csmep")
    var serverGroup: Int by PrefDelegate(this, "srgr0", 0)
    private val addedServerAddressesPref = ButtonsBinding(this, "dsw0")

    /**
     * Returns the stored endpoints whose age is under TWO_HOURS_MILLIS. Null entries and
     * entries that fail to parse are dropped. A timestamp in the future gives a negative age, so
     * that entry is kept.
     */
    fun getRecentEndpoints(): List<EncodedRecord> {
        val lst = _addedServerAddresses
        val parsedServers = lst?.mapNotNull { it?.let { AppUtils.parseServerConfig(it) } } ?: listOf()
        val relevantServers = parsedServers.filter { System.currentTimeMillis() - it.number < TimeConstants.TWO_HOURS_MILLIS }
        // The set is rewritten only when something was dropped, so reading an unchanged set causes
        // no write.
        if (lst != null && lst.size != relevantServers.size) {
            _addedServerAddresses = relevantServers.map { it.serialize() }.toSet()
        }
        return relevantServers
    }

    private var _addedServerAddresses: Set<String?>? by addedServerAddressesPref

    var addedServerAddresses: Set<String?>?
        get() = _addedServerAddresses
        set(value) {
            _addedServerAddresses = value
        }

}
