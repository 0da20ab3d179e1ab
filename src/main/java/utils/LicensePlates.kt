package utils

import java.util.regex.Pattern

/**
 * Splits a car plate into its number and its region code. Group 1 of either pattern is the number
 * and group 2 the region; letters may be Cyrillic or their Latin look-alikes, in either case.
 */
object LicensePlates {

    private const val LETTER = "[АВЕКМНОРСТУХавекмнорстухABEKMHOPCTYXabekmhopctyx]"

    /** A private car's plate, such as "А123ВС77" or "А123ВС 777". */
    val pattern: Pattern = Pattern.compile("^\\s*($LETTER\\d{3}$LETTER{2})\\s*(\\d{2,3})\\s*$")

    /** Any other plate that ends in a region code, such as a taxi's "АВ123 77". */
    val fallbackPattern: Pattern = Pattern.compile("^\\s*(.*?\\S)\\s*(\\d{2,3})\\s*$")
}
