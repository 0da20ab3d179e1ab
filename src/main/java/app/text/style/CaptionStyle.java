/*
 * Text style with two shared instances, LARGE and SMALL, both kind 11, extending
 * TypefaceCompatBase directly. Font values live in a per-instance StyleFonts keyed by ScreenHost,
 * written by setFontVariation and read by getFontSize, and both typeface factories delegate to
 * StyleFonts static helpers with this style.
 */
package app.text.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import host.ScreenHost;

import app.font.TypefaceCompatBase;

public final class CaptionStyle extends TypefaceCompatBase {
	public CaptionStyle(int kind) {
		super(kind);
	}

	public static final CaptionStyle LARGE = new CaptionStyle(11);

	public static final CaptionStyle SMALL = new CaptionStyle(11);

	/**
	 * Separate per instance, so values set on LARGE are not visible through SMALL.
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
