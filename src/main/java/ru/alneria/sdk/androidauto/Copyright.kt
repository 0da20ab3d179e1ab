package ru.alneria.sdk.androidauto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.Size
import android.view.View.LAYOUT_DIRECTION_LTR
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.alneria.sdk.map.ProductType

internal class Copyright(private val context: Context) {
    /**
     * Last built bitmap, kept even while hidden so that showing it again needs no rebuild.
     */
    private var bitmap: Bitmap? = null
    /**
     * Read once at construction; decides which physical side START and END map to.
     */
    private val isLtrLayout = context.resources.configuration.layoutDirection == LAYOUT_DIRECTION_LTR

    private val baseScreenSize = Size(800, 400)
    private val copyrightBaseSize = Size(45, 24)

    private val _copyrightBitmap = MutableStateFlow<Bitmap?>(null)
    val copyrightBitmap: StateFlow<Bitmap?> = _copyrightBitmap.asStateFlow()

    private val _rendererPosition = MutableStateFlow(Point(0, 0))
    val rendererPosition: StateFlow<Point?> = _rendererPosition.asStateFlow()

    var screenSize: Size = Size(0, 0)
        set(value) {
            if (value == field) return
            require(value.width >= 0 && value.height >= 0) { "Invalid screen size $value" }
            field = value

            updateCopyrightPositionAndBitmap()
        }

    var position: CopyrightPosition = CopyrightPosition(
        Gravity.BOTTOM or Gravity.END,
        CopyrightMargins(right = 20, bottom = 20)
    )
        set(value) {
            if (value == field) return
            require(value.margins.left >= 0 && value.margins.top >= 0 && value.margins.right >= 0 && value.margins.bottom >= 0) { "Invalid copyright margins ${value.margins}" }
            field = value

            // Logo size depends only on screen size, so the bitmap is left as it is and only the
            // position is recomputed.
            updateCopyrightPosition()
        }

    var productType: ProductType = ProductType.DGIS
        set(value) {
            if (value == field) return
            field = value
            // Without a screen size the bitmap is built later, when the screen size is set.
            if (screenSize.width == 0 || screenSize.height == 0) return

            updateCopyrightPositionAndBitmap()
        }

    var visible: Boolean = false
        set(value) {
            if (value == field) return
            field = value

            if (value) {
                _copyrightBitmap.value = bitmap
            } else {
                _copyrightBitmap.value = null
            }
        }

    private fun updateCopyrightPosition() {
        val copyrightSize =
            calculateCopyrightSize(screenSize, baseScreenSize, copyrightBaseSize)
        _rendererPosition.value = calculateCopyrightPosition(
            screenSize,
            copyrightSize,
            position.gravity,
            position.margins,
            isLtrLayout
        )
    }

    private fun updateCopyrightPositionAndBitmap() {
        val copyrightSize =
            calculateCopyrightSize(screenSize, baseScreenSize, copyrightBaseSize)
        bitmap = createCopyrightBitmap(copyrightSize, productType, context)
        _rendererPosition.value = calculateCopyrightPosition(
            screenSize,
            copyrightSize,
            position.gravity,
            position.margins,
            isLtrLayout
        )

        // While hidden, the new bitmap is only cached; setting visible to true later publishes it.
        if (visible) {
            _copyrightBitmap.value = bitmap
        }
    }
}
