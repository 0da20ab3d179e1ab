package android.support.v4.media.session

import android.content.Context
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.text.format.DateUtils
import app.coroutines3.DocumentType
import app.order3.Order

/**
 * Base of the map camera updates and of the marker session tags; its companion holds the
 * duration formatting used across the screens and the documents an order asks for. The shift helper it also holds is in b_2Shift.kt.
 */
open class b_2 {

    companion object {

        /**
         * [seconds] as words in the context's locale, for example "1 h 30 min": hours and minutes,
         * and seconds only when the whole span is under a minute. A negative span is shown as its
         * size.
         */
        @JvmStatic
        fun p(context: Context, seconds: Int): String {
            val total = Math.abs(seconds.toLong())
            val hours = total / 3600
            val minutes = total % 3600 / 60
            val measures = ArrayList<Measure>()
            if (hours > 0) {
                measures.add(Measure(hours, MeasureUnit.HOUR))
            }
            if (minutes > 0) {
                measures.add(Measure(minutes, MeasureUnit.MINUTE))
            }
            if (measures.isEmpty()) {
                measures.add(Measure(total, MeasureUnit.SECOND))
            }
            val locale = context.resources.configuration.locales[0]
            return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.SHORT)
                .formatMeasures(*measures.toTypedArray())
        }

        /**
         * [seconds] as a clock, "MM:SS" or "H:MM:SS"; a negative span gets a leading minus.
         */
        @JvmStatic
        fun u(seconds: Long): String {
            val clock = DateUtils.formatElapsedTime(Math.abs(seconds))
            return if (seconds < 0) "-$clock" else clock
        }

        /** Whether [order] asks the driver for any document. */
        @JvmStatic
        fun b(order: Order): Boolean = order.documentTypes.isNotEmpty()

        /** The document types [order] asks for, in the server's order; empty when none. */
        @JvmStatic
        fun n(order: Order): List<DocumentType> = order.documentTypes

        /**
         * Throws ArithmeticException when rounding was needed although the mode forbids it.
         */
        @JvmStatic
        fun d(condition: Boolean) {
            if (!condition) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
        }
    }
}
