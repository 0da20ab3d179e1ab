package app.text.style;

import app.font.TypefaceCompatBase;

public final class CaptionStyle extends TypefaceCompatBase {
	public CaptionStyle(int kind) {
		super(kind);
	}

	/**
	 * Both constants share kind 11 and differ only as separate instances.
	 */
	public static final CaptionStyle LARGE = new CaptionStyle(11);

	public static final CaptionStyle SMALL = new CaptionStyle(11);
}
