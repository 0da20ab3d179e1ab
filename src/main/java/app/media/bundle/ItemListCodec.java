package app.media.bundle;

import app.collect.ImmutableList;
import app.collect.ImmutableListFactory;
import app.collect.ItemCodec;
import app.collect.ItemSerializer;
import app.collect.ListSerializer;
import app.common.InflaterUtils;
import app.factory.ItemFactory;

import java.util.List;

public final class ItemListCodec {
	public final ImmutableList items;

	public static final ItemCodec LIST_CODER;
	public static final ItemListCodec EMPTY_LIST;
	static {
		ItemSerializer itemSerializer = ItemSerializer.INSTANCE;

		ItemCodec coder = new ItemCodec(new ItemFactory(24), itemSerializer);
		// LIST_CODER must be assigned before EMPTY_LIST is built. The constructor reads it, and
		// would get null if the two were swapped.
		LIST_CODER = coder;

		ListSerializer listSerializer = ImmutableListFactory.SERIALIZER;
		EMPTY_LIST = new ItemListCodec(ImmutableList.EMPTY);
		InflaterUtils.toKey(0);
		InflaterUtils.toKey(1);
	}

	public ItemListCodec(List itemList) {
		super();
		this.items = ImmutableListFactory.copyOf(LIST_CODER, itemList);
	}
}
