package app.card

import kotlin.math.cos

/** The padding a card reserves around its rounded rectangle for the shadow and, optionally, the corners. */
object CardMath {

    /** The shadow is drawn 1.5 times deeper below the card than at its sides. */
    private const val SHADOW_MULTIPLIER = 1.5f

    private val COS_45 = cos(Math.toRadians(45.0))

    /**
     * Top and bottom padding. With [addPaddingForCorners], content is also kept out of the rounded
     * corners: (1 - cos 45°) of the radius more.
     */
    fun calculateVerticalPadding(radius: Float, shadowSize: Float, addPaddingForCorners: Boolean): Float =
        if (addPaddingForCorners) {
            (shadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * radius).toFloat()
        } else {
            shadowSize * SHADOW_MULTIPLIER
        }

    /** Left and right padding, the same rule without the shadow multiplier. */
    fun calculateHorizontalPadding(radius: Float, shadowSize: Float, addPaddingForCorners: Boolean): Float =
        if (addPaddingForCorners) {
            (shadowSize + (1 - COS_45) * radius).toFloat()
        } else {
            shadowSize
        }
}
