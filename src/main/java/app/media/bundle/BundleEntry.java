/*
 * Immutable pair of a string key and an int position; the two static keys are 0 and 1 written in
 * base 36.
 */
package app.media.bundle;

import androidx.media3.common.util.Util;

public final class BundleEntry implements BundleItem {
	public static final String FIELD_KEY_0;
	public static final String FIELD_KEY_1;
	static {
		String defaultString = Util.DEVICE_DEBUG_INFO;
		FIELD_KEY_0 = Integer.toString(0, 36);
		FIELD_KEY_1 = Integer.toString(1, 36);
	}
	public final String key;
	public final int position;
	public BundleEntry(String key, int position) {
		this.key = key;
		this.position = position;
	}

}
