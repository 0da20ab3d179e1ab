/*
 * Handles the buttons of a car type selection dialog by action code: 0 clears every checked item
 * in the adapter, 1 confirms the selection and closes the dialog, and any other value only closes
 * it. Confirming collects the ids of checked items into a set and reports it through onAction. In
 * single-select mode only the first id is kept, and it is also passed to onResult, which gets null
 * when nothing was checked.
 */
package app.dialogs;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

import app.order.adapter.SelectableItem;
import app.order.adapter.SelectableItemAdapter;

public final class SelectionClickListener implements View.OnClickListener {
    public final int action;
    public final CarTypeSelectDialog host;

    public SelectionClickListener(CarTypeSelectDialog carTypeSelectDialog, int i) {
        this.action = i;
        this.host = carTypeSelectDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ArrayList arrayList;
        switch (this.action) {
            case 0:
                SelectableItemAdapter selectableItemAdapter = this.host.adapter;
                if (selectableItemAdapter != null) {
                    ArrayList items = selectableItemAdapter.items;
                    if (items != null) {
                        Iterator it = items.iterator();
                        while (it.hasNext()) {
                            ((SelectableItem) it.next()).selected = false;
                        }
                    }
                    // notifyDataSetChanged redraws all rows so the cleared check marks disappear;
                    // it runs even when items is null.
                    selectableItemAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                Function1 onAction = this.host.onAction;
                SelectableItemAdapter selectableItemAdapter2 = this.host.adapter;
                Set set = null;
                if (selectableItemAdapter2 != null) {
                    ArrayList arrayList2 = selectableItemAdapter2.items;
                    if (arrayList2 != null) {
                        ArrayList arrayList3 = new ArrayList();
                        for (Object obj : arrayList2) {
                            if (((SelectableItem) obj).selected) {
                                arrayList3.add(obj);
                            }
                        }
                        // Ids are gathered in adapter order. Kotlin's toSet below keeps that order
                        // and drops duplicate ids, so the first checked item stays first.
                        arrayList = new ArrayList(arrayList3.size());
                        Iterator it2 = arrayList3.iterator();
                        while (it2.hasNext()) {
                            arrayList.add(Integer.valueOf(((SelectableItem) it2.next()).id));
                        }
                    } else {
                        arrayList = null;
                    }
                    if (arrayList != null) {
                        set = CollectionsKt.toSet(arrayList);
                    }
                }
                // Multi-select reports all checked ids, single-select only the first one
                if (this.host.multiSelect) {
                    if (onAction != null) {
                        Set set3 = set;
                        // A missing adapter or item list leaves set null, which is reported as an
                        // empty set rather than null.
                        if (set == null) {
                            set3 = SetsKt.emptySet();
                        }
                        onAction.invoke(set3);
                    }
                } else {
                    // Example: checked items with ids 7 and 3, in that order, give the set {7, 3};
                    // single-select then reports {7} to onAction and 7 to onResult.
                    Integer num = (Integer) (set == null ? null : CollectionsKt.firstOrNull(set));
                    Set emptySet = num != null ? SetsKt.setOf(num) : SetsKt.emptySet();
                    if (onAction != null) {
                        onAction.invoke(emptySet);
                    }
                    Function1 function1 = this.host.onResult;
                    if (function1 != null) {
                        function1.invoke(num);
                    }
                }
                // The dialog closes after the callbacks run, even when neither callback is set.
                this.host.dismissDialog();
                return;
            default:
                this.host.dismissDialog();
                return;
        }
    }
}
