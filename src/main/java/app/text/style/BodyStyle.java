/*
 * Text style whose four shared instances all use kind 11 and differ only by identity. Each
 * instance has its own StyleFonts: setFontVariation stores a float per ScreenHost there and
 * getFontSize reads from the same store, while both typeface factories pass this style to
 * StyleFonts static helpers.
 */
package app.text.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import host.ScreenHost;

public final class BodyStyle extends BodyStyleGroup {

	public BodyStyle(int kind) {
		super(kind);
	}

	public static final BodyStyle LARGE = new BodyStyle(11);

	public static final BodyStyle MEDIUM = new BodyStyle(11);

	public static final BodyStyle SMALL = new BodyStyle(11);

	public static final BodyStyle TINY = new BodyStyle(11);

	/**
	 * Initialised after the superclass constructor returns, so it is still null while
	 * TypefaceCompatBase(kind) runs.
	 */
	private final StyleFonts values = new StyleFonts();

	@Override
	public void setFontVariation(ScreenHost x, float value) {
		values.set(x, value);
	}

	@Override
	public float getFontSize(ScreenHost x) {
		return values.get(x);
	}

	@Override
	public Typeface createFromFontFamilyFiles(Context context, FontFamilyFilesResourceEntry family, Resources resources, int style) {
		return StyleFonts.fromFamily(this, context, family, resources, style);
	}

	@Override
	public Typeface createFromFonts(Context context, FontInfo[] fonts, int style) {
		return StyleFonts.fromFonts(this, context, fonts, style);
	}
}
