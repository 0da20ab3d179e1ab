package ru.alneria.sdk.androidauto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.Gravity
import androidx.annotation.DrawableRes
import ru.seltetia.android.pult.R
import ru.alneria.sdk.map.ProductType

internal fun calculateCopyrightSize(screenSize: Size, baseScreenSize: Size, copyrightBaseSize: Size): Size {
    val widthRatio = screenSize.width.toFloat() / baseScreenSize.width.toFloat()
    val heightRatio = screenSize.height.toFloat() / baseScreenSize.height.toFloat()

    // Width and height scale independently and are truncated, so the aspect can shift: a 1024x600
    // screen gives 45*1.28=57.6, truncated to 57, by 24*1.5=36.
    val width = (copyrightBaseSize.width.toFloat() * widthRatio).toInt()
    val height = (copyrightBaseSize.height.toFloat() * heightRatio).toInt()

    return Size(width, height)
}

internal fun calculateCopyrightPosition(
    screenSize: Size,
    copyrightSize: Size,
    copyrightGravity: Int,
    copyrightMargins: CopyrightMargins,
    isLtrLayout: Boolean,
): Point {
    val correctMargins = correctCopyrightMargins(copyrightMargins, copyrightSize, screenSize)

    // Order matters: START and END contain the LEFT and RIGHT bits plus a relative flag, and LEFT
    // and RIGHT both contain the CENTER_HORIZONTAL bit, so the broader flags must be tested first.
    val copyrightX = when {
        // Relative Start (Left or Right)
        (copyrightGravity and Gravity.START) == Gravity.START -> {
            if (isLtrLayout) correctMargins.left else screenSize.width - copyrightSize.width - correctMargins.right
        }

        // Relative End (Left or Right)
        (copyrightGravity and Gravity.END) == Gravity.END -> {
            // With the default BOTTOM|END placement on a 1600x800 screen in LTR: 1600 - 90 - 20 =
            // 1490.
            if (isLtrLayout) screenSize.width - copyrightSize.width - correctMargins.right else correctMargins.left
        }

        // Left
        (copyrightGravity and Gravity.LEFT) == Gravity.LEFT -> {
            correctMargins.left
        }

        // Right
        (copyrightGravity and Gravity.RIGHT) == Gravity.RIGHT -> {
            screenSize.width - copyrightSize.width - correctMargins.right
        }

        // Center, Center Horizontal
        (copyrightGravity and Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL -> {
            (screenSize.width - copyrightSize.width) / 2
        }

        // Left by default
        else -> correctMargins.left
    }

    // Y is measured from the bottom edge of the screen
    val copyrightY = when {
        // Bottom
        (copyrightGravity and Gravity.BOTTOM) == Gravity.BOTTOM -> {
            // Tested before the center case, because the CENTER_VERTICAL bit lies inside both
            // BOTTOM and TOP, so it has to be checked last.
            correctMargins.bottom
        }

        // Top
        (copyrightGravity and Gravity.TOP) == Gravity.TOP -> {
            // Turns a top margin into a distance from the bottom edge.
            screenSize.height - copyrightSize.height - correctMargins.top
        }

        // Center, Center Vertical
        (copyrightGravity and Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL -> {
            (screenSize.height - copyrightSize.height) / 2
        }

        // Bottom by default
        else -> correctMargins.bottom
    }

    return Point(copyrightX, copyrightY)
}

internal fun correctCopyrightMargins(
    margins: CopyrightMargins,
    copyrightSize: Size,
    screenSize: Size,
): CopyrightMargins {
    // Largest margin that still keeps the logo fully on screen along that axis.
    val horizontalLimit = screenSize.width - copyrightSize.width
    val verticalLimit = screenSize.height - copyrightSize.height

    // Each margin is clamped to the range 0 to its axis limit; for example, a left margin of 2000
    // for a 90-wide logo on a 1600-wide screen becomes 1510.
    return CopyrightMargins(
        left = margins.left.coerceAtLeast(0).coerceAtMost(horizontalLimit),
        top = margins.top.coerceAtLeast(0).coerceAtMost(verticalLimit),
        right = margins.right.coerceAtLeast(0).coerceAtMost(horizontalLimit),
        bottom = margins.bottom.coerceAtLeast(0).coerceAtMost(verticalLimit),
    )
}

@DrawableRes
internal fun ProductType.getCopyrightDrawableRes(): Int {
    // There is no else branch, so a new ProductType value fails to compile here until it is
    // mapped.
    return when (this) {
        ProductType.DGIS -> R.drawable.dgis_ic_2gis
        ProductType.URBI -> R.drawable.dgis_ic_urbi
    }
}

internal fun createCopyrightBitmap(
    copyrightSize: Size,
    productType: ProductType,
    context: Context,
): Bitmap {
    return convertVectorDrawableToBitmap(
        context.getDrawable(productType.getCopyrightDrawableRes())!!,
        copyrightSize,
    )
}

internal fun convertVectorDrawableToBitmap(
    drawable: Drawable,
    size: Size,
): Bitmap {
    val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Bounds fill the canvas, so the drawable is scaled to the requested size rather than drawn at
    // its intrinsic one.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
