/*
 * Abstract TypefaceCompatBase layer that only passes kind to the superclass.
 */
package app.text.style;

import app.font.TypefaceCompatBase;

public abstract class BodyStyleGroup extends TypefaceCompatBase {

	public BodyStyleGroup(int kind) {
		super(kind);
	}
}
