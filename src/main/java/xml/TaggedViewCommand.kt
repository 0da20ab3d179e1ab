package xml

import java.lang.reflect.Method

/**
 * Looks an SVG attribute name up in androidsvg's own attribute table (SVGParser.SVGAttr, which
 * the library keeps package-private), so AppHelpers.getAttributeOrdinal gets the library's code
 * for it. An unknown name gives the table's UNSUPPORTED entry.
 */
object TaggedViewCommand {
    private val fromString: Method by lazy {
        Class.forName("com.caverock.androidsvg.SVGParser\$SVGAttr")
            .getDeclaredMethod("fromString", String::class.java)
            .apply { isAccessible = true }
    }

    fun fromName(name: String?): Enum<*> = fromString.invoke(null, name) as Enum<*>
}
