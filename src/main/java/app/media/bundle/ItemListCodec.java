/*
 * Holds an immutable list sorted by the natural order of whatever ItemFactory(24) returns for each
 * item; EMPTY_LIST wraps an empty one.
 */
package app.media.bundle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import androidx.media3.common.util.Util;
import app.factory.ItemFactory;

import java.util.List;

public final class ItemListCodec {
	public final ImmutableList items;

	public static final Ordering LIST_CODER;
	public static final ItemListCodec EMPTY_LIST;
	static {
		Ordering coder = Ordering.natural().onResultOf(new ItemFactory(24));
		LIST_CODER = coder;

		EMPTY_LIST = new ItemListCodec(ImmutableList.of());
		Util.intToStringMaxRadix(0);
		Util.intToStringMaxRadix(1);
	}

	public ItemListCodec(List itemList) {
		super();
		// The input is copied, so later changes to itemList do not reach items.
		this.items = ImmutableList.sortedCopyOf(LIST_CODER, itemList);
	}
}
