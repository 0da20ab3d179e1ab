/*
 * Opens navigation for the address picked in the route selection dialog. The picked position comes
 * from the picker adapter, or is -1 when there is no picker. If extendSelection is set and the
 * last entry is picked, it routes to the last address through every address from index 1 on that
 * passes isLocationMissing. Otherwise it routes straight to the address at the picked position.
 */
package app.dialogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import app.address2.AddressEntity;
import app.geo2.LatLngPoint;
import app.picker.PickerDialogController;
import app.util4.NavigationLauncher;
import ru.seltetia.android.pult.ui.dialog.DialogWrapper;

public final class RouteSelectionAction implements Function0<Unit> {
    public final DialogWrapper dialog;
    public final boolean extendSelection;
    public final ArrayList selectedItems;
    public final List items;

    public RouteSelectionAction(DialogWrapper dialogWrapper, boolean z10, ArrayList arrayList, List list) {
        this.dialog = dialogWrapper;
        this.extendSelection = z10;
        this.selectedItems = arrayList;
        this.items = list;
    }

    @Override
    public final Unit invoke() {
        int i = -1;
        PickerDialogController pickerDialogController = this.dialog.routeSelectDialog;
        if (pickerDialogController == null) {
            pickerDialogController = null;
        }
        if (pickerDialogController != null) {
            PickerDialogController.Adapter messageAdapter = pickerDialogController.adapter;
            i = messageAdapter.selectedPosition;
        }
        LatLngPoint point2 = null;
        if (this.extendSelection) {
            ArrayList arrayList = this.selectedItems;
            List list = this.items;
            // Last entry selected: route to the final point via the intermediate ones
            if (i == arrayList.size() - 1) {
                AddressEntity addressEntity = (AddressEntity) CollectionsKt.lastOrNull(list);
                if (addressEntity != null) {
                    point2 = addressEntity.getLocation();
                }
                ArrayList arrayList2 = new ArrayList();
                // The range 1 until size skips index 0 but includes the final address, so the
                // destination can also appear among the via points.
                Iterator it = RangesKt.until(1, list.size()).iterator();
                while (it.hasNext()) {
                    AddressEntity addressEntity2 = (AddressEntity) list.get(((IntIterator) it).nextInt());
                    if (addressEntity2.isLocationMissing()) {
                        arrayList2.add(addressEntity2.getLocation());
                    }
                }
                // No route opens when the final address has no location or no via point qualified.
                if (point2 != null && !arrayList2.isEmpty()) {
                    NavigationLauncher.openRouteToLatLng(this.dialog, point2, arrayList2);
                }
                return Unit.INSTANCE;
            }
        }
        // getOrNull returns null for -1 or any index past the end, so such picks open nothing.
        AddressEntity addressEntity3 = (AddressEntity) CollectionsKt.getOrNull(this.items, i);
        if (addressEntity3 != null) {
            point2 = addressEntity3.getLocation();
        }
        if (point2 != null) {
            NavigationLauncher.openRouteToLatLngNoVia(this.dialog, point2);
        }
        return Unit.INSTANCE;
    }
}
