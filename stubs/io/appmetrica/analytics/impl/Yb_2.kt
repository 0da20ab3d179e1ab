// Stand-in for an AppMetrica internal class (shrunk to Yb in the build the app was made with; the
// served 7.2.1 jar's Yb is an unrelated class): a holder whose state converter is set late, from
// a queued step.
package io.appmetrica.analytics.impl

class Yb_2 {
    /** The converter set last; null until the queued step has run. */
    @Volatile
    var converter: U? = null
        private set

    companion object {
        @JvmStatic
        fun a(holder: Yb_2, converter: U) {
            holder.converter = converter
        }
    }
}
