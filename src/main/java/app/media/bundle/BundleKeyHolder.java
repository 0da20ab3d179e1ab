/*
 * Immutable holder of one string key; FIELD_KEY_0 is "0", zero in base 36.
 */
package app.media.bundle;

import androidx.media3.common.util.Util;

public final class BundleKeyHolder {
	public static final String FIELD_KEY_0;
	static {
		String defaultString = Util.DEVICE_DEBUG_INFO;
		FIELD_KEY_0 = Integer.toString(0, 36);
	}
	public final String key;
	public BundleKeyHolder(String key) {
		this.key = key;
	}
}
