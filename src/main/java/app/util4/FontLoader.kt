package app.util4

import android.content.Context
import android.graphics.Typeface
import java.util.EnumMap

/** Creates each [FontType]'s typeface once and hands out the cached one afterwards. */
object FontLoader {

    private val cache = EnumMap<FontType, Typeface>(FontType::class.java)

    /** Set once views have loaded every font up front. */
    @JvmStatic
    var fontsPreloaded = false

    @JvmStatic
    fun loadFont(context: Context, font: FontType): Typeface = synchronized(cache) {
        cache.getOrPut(font) { Typeface.create(font.family, Typeface.NORMAL) }
    }

    @JvmStatic
    fun getTypeface(context: Context, font: FontType): Typeface = loadFont(context, font)

    @JvmStatic
    fun typeface(context: Context, font: FontType): Typeface = loadFont(context, font)

    /** The font at [index] of [FontType]; an index outside it throws. */
    @JvmStatic
    fun fontAt(context: Context, index: Int): Typeface = loadFont(context, FontType.values()[index])
}
