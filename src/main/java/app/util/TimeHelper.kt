package app.util

import android.content.Context
import ru.seltetia.android.pult.R

/** Durations as the driver reads them. */
object TimeHelper {

    /**
     * Whole minutes of [seconds] with the plural word, e.g. "30 минут". Without a context only the
     * number is given.
     */
    @JvmStatic
    fun formatSeconds(context: Context?, seconds: Int): String {
        val minutes = seconds / 60
        return context?.resources?.getQuantityString(R.plurals.minutes_count, minutes, minutes) ?: minutes.toString()
    }
}
