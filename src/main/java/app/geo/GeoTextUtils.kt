/*
 * Turns numbers and address records into text forms: fixed-point coordinate strings, a Base64 JSON
 * list of addresses, and text where some phone numbers gain a leading "+". The three methods share
 * no state and can be called in any order.
 */
package app.geo

import android.util.Base64
import app.address2.AddressEntity
import app.address2.ItemType
import app.address2.PlaceKind
import app.address2.PlaceTag
import app.format.FormatUtil
import app.phonemask.format.PhoneFormat
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

object GeoTextUtils {
    /**
     * Gives six decimals with a dot separator, and NaN is written as zero; for example, 55.75
     * becomes "55.750000".
     */
    fun formatCoordinate(value: Double): String {
        return String.format(
            Locale.CANADA,
            "%.6f",
            if (value.isNaN()) 0.0 else value
        ).replace(",", ".")
    }

    /**
     * Each address becomes one JSON object with short keys, and the array is encoded as UTF-8 and
     * then as Base64 without line breaks.
     */
    fun encodeAddresses(addresses: List<AddressEntity>): String {
        val array = JSONArray()
        for (a in addresses) {
            val obj = JSONObject()
            var level = a.details.highway
            var address = a.note
            val point = a.location
            val source = a.source
            // Joins the POI name (skipped for favorites or when empty) and the note with ". ", so
            // either part may appear alone.
            val notes = listOfNotNull(
                if (a.itemType == ItemType.POI && a.spec != PlaceTag.FAVORITE && a.details.name.isNotEmpty()) a.details.name else null,
                if (!address.isNullOrEmpty()) address else null
            ).joinToString(". ")
            // Falls back to the details name when highway is empty, but favorites keep an empty
            // value.
            if (level.isEmpty()) level = if (a.spec == PlaceTag.FAVORITE) "" else a.details.name
            // Map-sourced entries more than 0.1 km away lose this value, which also suppresses "h"
            // below.
            if (source == PlaceKind.MAP && a.distKm > 0.1) level = ""
            val building = a.details.highway
            val door = a.details.house
            val entrance = a.details.enter

            obj.put("x", FormatUtil.formatDecimal(point.xCoord))
            obj.put("y", FormatUtil.formatDecimal(point.yCoord))
            obj.put("a", level.ifEmpty { "" })
            // The door number is written only alongside a non-empty "a" value.
            if (level.isNotEmpty() && door.isNotEmpty()) obj.put("h", door)
            if (entrance.isNotEmpty()) obj.put("p", entrance)
            if (building.isNotEmpty()) obj.put("c", building)
            if (notes.isNotEmpty()) obj.put("n", notes)
            obj.put("m", if (source == PlaceKind.MAP) 1 else 0)
            array.put(obj)
        }
        return Base64.encodeToString(
            array.toString().toByteArray(charset("UTF-8")),
            Base64.NO_WRAP
        )
    }

    /**
     * Only words containing a digit and not already starting with "+" are candidates for a prefix.
     */
    fun fixPhoneNumbers(text: String): String {
        val lines = text.split("\n")
        if (lines.isNotEmpty()) {
            val fixedLines = ArrayList<String>()

            var fixed = false

            for (line in lines) {
                val words = line.split(" ")
                if (words.isNotEmpty()) {
                    val phrase = ArrayList<String>()
                    var fixedPhrase = false

                    for (word in words) {
                        var isPhoneNumber = false

                        for (c in word.toCharArray()) {
                            if (Character.isDigit(c)) {
                                isPhoneNumber = true
                                break
                            }
                        }

                        if (isPhoneNumber) {
                            if (!word.startsWith("+")) {
                                val num = PhoneFormat.digitsOnly(word)
                                // Words whose digits are 11 long and start with "89", or match the
                                // trunk prefix pattern, are skipped; the others gain "+" only if
                                // PhoneFormat.isKnownNumber accepts them.
                                if ((num.length != 11 || !num.startsWith("89")) && !PhoneFormat.trunkPrefixRegex.matches(num)) {
                                    if (PhoneFormat.isKnownNumber(word)) {
                                        phrase.add("+$word")
                                        fixedPhrase = true
                                        continue
                                    }
                                }
                            }
                        }

                        phrase.add(word)
                    }

                    // Lines with no changed word are kept exactly as they were.
                    if (fixedPhrase) {
                        fixedLines.add(phrase.joinToString(" "))
                        fixed = true
                    } else {
                        fixedLines.add(line)
                    }
                }
            }

            // When nothing changed, the original text is returned unchanged.
            if (fixed) {
                return fixedLines.joinToString("\n")
            }
        }

        return text
    }
}
