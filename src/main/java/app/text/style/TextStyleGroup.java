/*
 * Abstract TypefaceCompatBase layer that only forwards kind to the superclass constructor.
 */
package app.text.style;

import app.font.TypefaceCompatBase;

public abstract class TextStyleGroup extends TypefaceCompatBase {

	public TextStyleGroup(int kind) {
		super(kind);
	}
}
