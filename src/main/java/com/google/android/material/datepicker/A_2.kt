package com.google.android.material.datepicker

import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Dates of the date pickers as UTC days: a day is kept as UTC midnight of that calendar date.
 */
object A_2 {

    private val utc: TimeZone = TimeZone.getTimeZone("UTC")

    /**
     * Today's local calendar date, as UTC midnight.
     */
    @JvmStatic
    fun f(): Calendar {
        val local = Calendar.getInstance()
        val today = g(null)
        today.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH))
        return today
    }

    /**
     * A UTC calendar at the instant of [calendar], or at the epoch when it is null.
     */
    @JvmStatic
    fun g(calendar: Calendar?): Calendar {
        val result = Calendar.getInstance(utc)
        if (calendar == null) {
            result.clear()
        } else {
            result.timeInMillis = calendar.timeInMillis
        }
        return result
    }

    /**
     * [millis] moved back to UTC midnight of its UTC day.
     */
    @JvmStatic
    fun a(millis: Long): Long {
        val instant = g(null)
        instant.timeInMillis = millis
        val day = g(null)
        day.set(instant.get(Calendar.YEAR), instant.get(Calendar.MONTH), instant.get(Calendar.DAY_OF_MONTH))
        return day.timeInMillis
    }

    /**
     * The [locale]'s best format for the [skeleton] fields, such as "yMMMd", in UTC.
     */
    @JvmStatic
    fun c(skeleton: String, locale: Locale): android.icu.text.DateFormat {
        val format = android.icu.text.DateFormat.getInstanceForSkeleton(skeleton, locale)
        format.timeZone = android.icu.util.TimeZone.getTimeZone("UTC")
        return format
    }

    /**
     * The [locale]'s date format of [style] (DateFormat.SHORT to FULL), in UTC.
     */
    @JvmStatic
    fun e(style: Int, locale: Locale): DateFormat {
        val format = DateFormat.getDateInstance(style, locale)
        format.timeZone = utc
        return format
    }

    /**
     * Walks [pattern] from [start] in steps of [step] (1 forward, -1 back) and returns the first
     * index, outside quoted text, whose character is one of [characters]. Gives pattern.length or
     * -1 when none is found.
     */
    @JvmStatic
    fun b(pattern: String, step: Int, start: Int, characters: String): Int {
        var index = start
        var quoted = false
        while (index in pattern.indices) {
            val char = pattern[index]
            if (char == '\'') {
                quoted = !quoted
            } else if (!quoted && characters.indexOf(char) >= 0) {
                return index
            }
            index += step
        }
        return index
    }
}
