package app.text.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import app.font.TypefaceCompatBase;
import host.ScreenHost;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The font and property work that the style kinds of this package take on from
 * TypefaceCompatBase: a value per host, and typefaces built from the best matching font.
 */
final class StyleFonts {
    private final Map<ScreenHost, Float> values = new WeakHashMap<>();

    /** Stores the value for host. */
    synchronized void set(ScreenHost host, float value) {
        values.put(host, value);
    }

    /** The value stored for host, 0 when none was set. */
    synchronized float get(ScreenHost host) {
        Float value = values.get(host);
        return value == null ? 0f : value;
    }

    /** The typeface of the font among fonts that best matches style, read through its uri. */
    static Typeface fromFonts(TypefaceCompatBase base, Context context, FontInfo[] fonts, int style) {
        FontInfo font = base.findBestFont(fonts, style);
        if (font == null) {
            return null;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(font.getUri())) {
            return stream == null ? null : base.createFromInputStream(context, stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The typeface of the family's file that best matches style (bit 1 bold, bit 2 italic), read
     * from its resource.
     */
    static Typeface fromFamily(TypefaceCompatBase base, Context context, FontFamilyFilesResourceEntry family,
            Resources resources, int style) {
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean targetItalic = (style & 2) != 0;
        FontFileResourceEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontFileResourceEntry entry : family.getEntries()) {
            int score = 2 * Math.abs(entry.getWeight() - targetWeight) + (entry.isItalic() == targetItalic ? 0 : 1);
            if (best == null || bestScore > score) {
                best = entry;
                bestScore = score;
            }
        }
        if (best == null) {
            return null;
        }
        return base.createFromResourcesFontFile(context, resources, best.getResourceId(), best.getFileName(), style);
    }
}
