// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): gravity flags for the
// copyright logo, with the values of android.view.Gravity.
package ru.alneria.sdk.androidauto

internal object Gravity {
    const val BOTTOM = android.view.Gravity.BOTTOM
    const val END = android.view.Gravity.END
}
