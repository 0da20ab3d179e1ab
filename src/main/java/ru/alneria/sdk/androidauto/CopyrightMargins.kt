package ru.alneria.sdk.androidauto

import androidx.annotation.Px

/**
 * Pixel offsets from each screen edge. The position setter rejects negative values.
 */
internal data class CopyrightMargins(
    @Px val left: Int = 0,
    @Px val top: Int = 0,
    @Px val right: Int = 0,
    @Px val bottom: Int = 0,
)
