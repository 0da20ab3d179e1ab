/*
 * Pairs a gravity flag set with edge margins for placement.
 */
package ru.alneria.sdk.androidauto

internal data class CopyrightPosition(
    /** [android.view.Gravity] */
    val gravity: Int,
    val margins: CopyrightMargins,
)
