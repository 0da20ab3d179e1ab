// Stand-in for the key function of a media list ordering (internal to the media library), that
// app.media.bundle.ItemListCodec sorts its items by (kind 24): the position a bundle entry is
// written at, so the list keeps position order.
package app.factory;

import app.media.bundle.BundleEntry;
import com.google.common.base.Function;

public final class ItemFactory implements Function<Object, Integer> {
    public final int kind;

    public ItemFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Integer apply(Object item) {
        return ((BundleEntry) item).position;
    }
}
