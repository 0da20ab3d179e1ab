/*
 * Click listener for a card. It looks up the adapter item at the holder's current absolute
 * position and, when that item is an ApSettGroupItem, passes it to the adapter's onGroupItemClick
 * callback. Mode 0 and every other mode run the same steps.
 */
package app.taxi.settings;

import android.view.View;

import app.firebase.status.ApSettGroupItem;

import kotlin.collections.CollectionsKt;

public final class ItemClickHandler implements View.OnClickListener {
    public final int mode;
    public final ItemsAdapter adapter;
    public final CardViewHolder viewHolder;

    public ItemClickHandler(ItemsAdapter itemsAdapter, CardViewHolder cardViewHolder, int mode) {
        this.mode = mode;
        this.adapter = itemsAdapter;
        this.viewHolder = cardViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object orNull;
        ApSettGroupItem settingsGroupItem = null;
        switch (this.mode) {
            case 0:
                ItemsAdapter itemsAdapter = this.adapter;
                // getOrNull returns null for any position outside the list, including the negative
                // value a holder reports when it has no position, so such clicks do nothing.
                orNull = CollectionsKt.getOrNull(itemsAdapter.items, this.viewHolder.getAbsoluteAdapterPosition());
                // Items of any other type are ignored as well, because settingsGroupItem stays
                // null.
                if (orNull instanceof ApSettGroupItem) {
                    settingsGroupItem = (ApSettGroupItem) orNull;
                }
                if (settingsGroupItem != null) {
                    itemsAdapter.onGroupItemClick.invoke(settingsGroupItem);
                    break;
                }
                break;
            default:
                ItemsAdapter itemsAdapter2 = this.adapter;
                orNull = CollectionsKt.getOrNull(itemsAdapter2.items, this.viewHolder.getAbsoluteAdapterPosition());
                if (orNull instanceof ApSettGroupItem) {
                    settingsGroupItem = (ApSettGroupItem) orNull;
                }
                if (settingsGroupItem != null) {
                    itemsAdapter2.onGroupItemClick.invoke(settingsGroupItem);
                    break;
                }
                break;
        }
    }
}
