/*
 * Text style under TextStyleGroup with five shared instances, LARGE to MICRO, all kind 11. Each
 * keeps its own StyleFonts, so a value stored by setFontVariation for a ScreenHost is read by
 * getFontSize only on that instance; both typeface factories pass this style to StyleFonts static
 * helpers.
 */
package app.text.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import host.ScreenHost;

public final class HeadlineStyle extends TextStyleGroup {

	/**
	 * Built during class initialisation; each construction still runs the initialiser for values,
	 * even though that field is declared below.
	 */
	public static final HeadlineStyle LARGE = new HeadlineStyle(11);
	public static final HeadlineStyle MEDIUM = new HeadlineStyle(11);
	public static final HeadlineStyle SMALL = new HeadlineStyle(11);
	public static final HeadlineStyle TINY = new HeadlineStyle(11);
	public static final HeadlineStyle MICRO = new HeadlineStyle(11);

	public HeadlineStyle(int kind) {
		super(kind);
	}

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
