/*
 * A text field that draws a suffix string just after its content. Setting suffix repaints the view
 * and reserves end padding equal to the suffix's measured width. onDraw then paints the suffix on
 * the first line, placed after the text, or after half the hint's width when the field is empty.
 */
package app.text.digits

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

abstract class SuffixEditText(context: Context, attrs: AttributeSet?) :
    TextInputEditText(context, attrs)
{
    private val suffixBounds = Rect()

    var suffix = ""
        set(value) {
            field = value
            invalidate()
            // The width is measured with the field's own paint, so the reserved padding matches
            // what onDraw later draws.
            val txtSuffixWidth = paint.measureText(field)
            if (txtSuffixWidth > 0) {//не сбрасываем предыдущее значение, если текст ""
                setPaddingRelative(paddingStart, paddingTop, txtSuffixWidth.toInt(), paddingBottom)
            }
        }

    /**
     * Declared final, so subclasses cannot replace or skip the suffix drawing.
     */
    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (suffix.isNotEmpty()) {
            val txt = text.toString()
            val hint = hint?.toString() ?: ""
            var lineWidth = 0f
            var paddingLineEnd = 0f
            //если текст присутствует, рисуем его ширину, если hint, рисуем половину его ширины
            if (txt.isNotEmpty()) {
                lineWidth = paint.measureText(txt)
                // With neither text nor hint, suffixBounds keeps its value from the previous draw
                // (empty at first), and both widths stay 0.
                getLineBounds(0, suffixBounds)
                paddingLineEnd = layout.getPrimaryHorizontal(0)
            }
            else if (hint.isNotEmpty()) {
                lineWidth = paint.measureText(hint) / 2
                getLineBounds(0, suffixBounds)
                paddingLineEnd = layout.getPrimaryHorizontal(0)
            }

            // Subtracting the font's bottom metric from the line's bottom gives an approximate
            // baseline for the suffix.
            val textBottom = (suffixBounds.bottom - paint.fontMetrics.bottom)
            // x is the line start offset plus the text width plus the left padding plus a gap of a
            // quarter of textSize. For example, an offset of 0, width 40, padding 16 and textSize
            // 20 gives 61.
            canvas.drawText(
                suffix,
                paddingLineEnd + lineWidth + paddingLeft + textSize * 0.25f,
                textBottom,
                paint
            )
        }
    }
}
