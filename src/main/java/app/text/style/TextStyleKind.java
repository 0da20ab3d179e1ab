/*
 * Abstract TypefaceCompatBase subclass declaring nothing; it relies on a no-argument superclass
 * constructor.
 */
package app.text.style;

import app.font.TypefaceCompatBase;

public abstract class TextStyleKind extends TypefaceCompatBase {
}
