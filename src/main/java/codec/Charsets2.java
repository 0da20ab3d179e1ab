/*
 * Resolves charsets once, when the class loads: the platform default, and Shift_JIS looked up by
 * the name "SJIS". SJIS_CHARSET stays null when the runtime does not support that name, so callers
 * must handle null.
 */
package codec;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public abstract class Charsets2 {

	public static final Charset DEFAULT_CHARSET        = Charset.defaultCharset();
	public static final Charset SJIS_CHARSET;

	// Only the SJIS lookup is kept; the other lookups merely probe availability.
	static {
		Charset eucjpCharset = null;
		Charset sjisCharset = null;
		try { sjisCharset = Charset.forName("SJIS"); } catch (UnsupportedCharsetException ignored) { }
		SJIS_CHARSET = sjisCharset;
		try { Charset.forName("GB2312"); } catch (UnsupportedCharsetException ignored) { }
		try { eucjpCharset = Charset.forName("EUC_JP"); } catch (UnsupportedCharsetException ignored) { }
		if ((SJIS_CHARSET == null || !SJIS_CHARSET.equals(DEFAULT_CHARSET)) && eucjpCharset != null) {
			eucjpCharset.equals(DEFAULT_CHARSET);
		}
	}

}
