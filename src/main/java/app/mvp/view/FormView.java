/*
 * Declares the calls a presenter makes on an item form: clearing the message field, setting,
 * removing or listing items, and opening an item dialog.
 */
package app.mvp.view;

import java.util.List;

import app.message.ItemDialogData;
import app.message.ItemModel;
import moxy.MvpView;

public interface FormView extends MvpView {
    void clearMessageField();

    void setItemDetails(long paramLong, ItemModel paramItemModel);

    void removeItem(long paramLong);

    void setItems(List<ItemDialogData> paramList);

    void showItemDialog(ItemDialogData paramItemDialogData);
}
