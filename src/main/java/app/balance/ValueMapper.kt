/*
 * Turns one untyped value into a string, a flag or Unit, and the selector given to the constructor
 * picks which conversion each call to invoke runs. Every branch first casts the input to the type
 * it expects, so an input of the wrong type throws ClassCastException instead of producing a
 * value. Many branches build compact text keys by joining fields with colons or commas. Others
 * only cast and return Unit, or change a builder that is passed in. Any selector outside 0 to 28,
 * negatives included, falls to the point formatting in the else branch.
 */
package app.balance

import app.address2.AddressEntity
import app.booking.TaxiBooking
import app.booking.ZoneRule
import app.common2.LayerHelper
import app.entries.HistoryItem
import app.entries.TextItem
import app.form.appendAndBuild
import app.form.joinThree
import app.geo2.LatLngPoint
import app.interview.model.Answer
import app.map3.DgisLogMessage
import app.maps.util.MapUtilKind
import app.parking.data.ParkingZone
import app.parking.data.RateFranchModel
import app.registration2.FileEntry
import app.settings3.NamedOption
import data.model.MenuEntry
import time.TimeOfDay
import app.text.StringFormatter
import app.notificationmodel.AppNotification
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import android.util.Base64
import android.view.View
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import ru.seltetia.android.pult.R
import com.bumptech.glide.c_2

/** Maps one value to its text or flag form; [selector] picks the mapping. */
class ValueMapper(val selector: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        // Fallback title when an address has none and no string can be loaded
        val defaultTitle = "\u041a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b \u0442\u043e\u0447\u043a\u0438"
        // The branches do not share state apart from defaultTitle, so the same mapper instance can
        // be reused for many inputs.
        when (selector) {
            0 -> {
                // The value of the cast is thrown away, so this branch only checks the type.
                // Branches 1, 15 and 28 work the same way.
                input as View
                return Unit
            }
            1 -> {
                val bindingsView = input as View
                return Unit
            }
            2 -> {
                val accuracyPair = input as Pair<*, *>
                // Prepending the empty string turns both parts into text with no separator, so
                // Pair(3, "m") becomes "3m" and a null part becomes "null".
                return "" + accuracyPair.first + accuracyPair.second
            }
            3 -> {
                val reason = input as Int
                val age_when_deleted = LayerHelper.getReasonName(reason)
                return age_when_deleted
            }
            4 -> {
                val updateSettingsDisplay = input as Pair<*, *>
                // This gives "start - end", with each TimeOfDay in its own getFormatTime form.
                // Both parts must be TimeOfDay, or the inner casts throw. Branch 25 builds the
                // same text.
                return joinThree((updateSettingsDisplay.first as TimeOfDay).getFormatTime(), " - ", (updateSettingsDisplay.second as TimeOfDay).getFormatTime())
            }
            5 -> {
                val conc = input as Pair<*, *>
                return "${conc.first}:${conc.second}"
            }
            6 -> {
                val settings = input as FirebaseRemoteConfigSettings.Builder
                // One hour gives 3600 seconds. The check that follows throws only for a negative
                // interval.
                val toSeconds = TimeUnit.HOURS.toSeconds(1L)
                if (toSeconds < 0L) {
                    throw IllegalArgumentException(
                        "Minimum interval between fetches has to be a non-negative number. $toSeconds is an invalid argument"
                    )
                }
                // The builder passed in is changed in place, and the result is Unit.
                settings.setMinimumFetchIntervalInSeconds(toSeconds)
                return Unit
            }
            7 -> {
                val chat = input as HistoryItem
                val text2 = chat as? TextItem
                // A history item that is not a TextItem, or a TextItem whose text is null, gives
                // an empty string.
                return text2?.text ?: ""
            }
            8 -> {
                val timesPair = input as Pair<*, *>
                return "${timesPair.first},${timesPair.second}"
            }
            9 -> {
                input as AppNotification
                // Any AppNotification that passes the cast is reported as true.
                return true
            }
            10 -> {
                val rule = input as ZoneRule
                // A rule without a waiting tariff writes -1.0 in the last slot. For example, it
                // ends in ",-1.0]".
                return "[${rule.weight},${rule.pickupKm},${rule.pickupMin},${rule.inlineKm},${rule.inlineMin},${rule.waitingTariff?.weight ?: -1.0}]"
            }
            11 -> {
                val conc2 = input as TaxiBooking
                // The text opens with whatever builderWithInts makes from taId and dbId. The
                // distances, minutes and tariff weight then follow, separated by commas, with -1.0
                // when there is no tariff.
                return StringFormatter.builderWithInts("[", conc2.taId, conc2.dbId, ",", ",")
                    .append(conc2.pickupKm).append(",").append(conc2.pickupMin).append(",")
                    .append(conc2.inlineKm).append(",").append(conc2.inlineMin).append(",")
                    .append(conc2.waitingTariff?.weight ?: -1.0).append("]").toString()
            }
            12 -> {
                val conc3 = input as ZoneRule
                // This is the same layout as branch 11, with the rule's weight added between the
                // ids and pickupKm.
                return StringFormatter.builderWithInts("[", conc3.taId, conc3.dbId, ",", ",")
                    .append(conc3.weight).append(",").append(conc3.pickupKm).append(",")
                    .append(conc3.pickupMin).append(",").append(conc3.inlineKm).append(",")
                    .append(conc3.inlineMin).append(",")
                    .append(conc3.waitingTariff?.weight ?: -1.0).append("]").toString()
            }
            13 -> {
                val element = input as CoroutineContext.Element
                // Returns null when the element is not a CoroutineDispatcher. Selector 14 does the same
                // for ExecutorCoroutineDispatcher.
                return element as? CoroutineDispatcher
            }
            14 -> {
                val element2 = input as CoroutineContext.Element
                return element2 as? ExecutorCoroutineDispatcher
            }
            15 -> {
                input as DgisLogMessage
                return Unit
            }
            16 -> {
                val namedOption = input as NamedOption
                return namedOption.name
            }
            17 -> {
                val getOrDefault = input as AddressEntity
                // Order of fallbacks: the built title, then the no_named_address string, then
                // defaultTitle. The last is used when c_2.f() returns null or the loaded string is
                // null.
                val title = getOrDefault.buildTitle(false)
                if (title != null) return title
                val context = c_2.f() ?: return defaultTitle
                return context.getString(R.string.no_named_address) ?: defaultTitle
            }
            18 -> {
                val fileEntry = input as FileEntry
                // An entry without an address gives the literal text "null", not the fallback
                // title.
                val address = fileEntry.address ?: return "null"
                val title = address.buildTitle(false)
                if (title != null) return title
                val context = c_2.f() ?: return defaultTitle
                return context.getString(R.string.no_named_address) ?: defaultTitle
            }
            19 -> {
                val instance = input as MapUtilKind
                return instance.name
            }
            20 -> {
                // This is true only when the zone's schedule is empty. Branch 22 does the same.
                return (input as ParkingZone).schedule.isEmpty()
            }
            21 -> {
                val rateFranchModel = input as RateFranchModel
                // The rate is multiplied by ten before it is formatted after the key and colon.
                return "${rateFranchModel.key}:${rateFranchModel.rate * 10}"
            }
            22 -> {
                val parkingZone2 = input as ParkingZone
                return parkingZone2.schedule.isEmpty()
            }
            23 -> {
                val answer = input as Answer
                return answer.text
            }
            24 -> {
                val reason2 = input as Int
                // Like branch 3, this returns LayerHelper's name for the integer reason.
                val reasonName = LayerHelper.getReasonName(reason2)
                return reasonName
            }
            25 -> {
                val updateSettingsDisplay2 = input as Pair<*, *>
                return joinThree((updateSettingsDisplay2.first as TimeOfDay).getFormatTime(), " - ", (updateSettingsDisplay2.second as TimeOfDay).getFormatTime())
            }
            26 -> {
                val menuEntry = input as MenuEntry
                // Selected entries write a 0 in the count slot and leave the note slot empty. For
                // example, sortOrder 3 and groupIndex 1 give "3:0:1:".
                if (menuEntry.isSelected) {
                    return "" + menuEntry.sortOrder + ":0:" + menuEntry.groupIndex + ":"
                }
                val bytes = menuEntry.note.toByteArray(Charsets.UTF_8)
                // Flag 2 is Base64.NO_WRAP, so the encoded note has no line breaks that could
                // split the key. For example, sortOrder 3, count 2, groupIndex 1 and note "hi"
                // give "3:2:1:aGk=".
                val append = Base64.encodeToString(bytes, 2)
                return appendAndBuild(StringBuilder().append(menuEntry.sortOrder).append(":").append(menuEntry.count).append(":").append(menuEntry.groupIndex), ":", append)
            }
            27 -> {
                val point = input as LatLngPoint
                // This gives "x:y" from the point's coordinates. The else branch formats points
                // the same way.
                return "${point.xCoord}:${point.yCoord}"
            }
            28 -> {
                input as String
                return Unit
            }
            else -> {
                val point = input as LatLngPoint
                return "${point.xCoord}:${point.yCoord}"
            }
        }
    }
}
