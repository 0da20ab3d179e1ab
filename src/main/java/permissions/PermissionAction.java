/*
 * Deferred permission request. When invoked as a Kotlin Function0, it asks the helper to request
 * one permission, chosen by kind, for the stored activity and callback, then returns Unit.
 */
package permissions;

import app.camera.CountViewHolder;
import app.permissions.PermissionHelper;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionAction implements Function0 {
    public final int kind;
    public final PermissionHelper helper;
    public final AppCompatActivity activity;
    public final CountViewHolder callback;

    public PermissionAction(PermissionHelper PermissionHelper, AppCompatActivity activityHost, CountViewHolder movementEvent, int kind) {
        this.kind = kind;
        this.helper = PermissionHelper;
        this.activity = activityHost;
        this.callback = movementEvent;
    }

    @Override
    public final Object invoke() {
        // Kind 0 requests LOCATION and kind 1 requests XIAOMI; any other value, e.g. 2 or 5,
        // requests DISPLAY_OVER_OTHER.
        switch (kind) {
            case 0:
                helper.requestPermission(activity, callback, PermissionType.LOCATION);
                return Unit.INSTANCE;
            case 1:
                helper.requestPermission(activity, callback, PermissionType.XIAOMI);
                return Unit.INSTANCE;
            default:
                helper.requestPermission(activity, callback, PermissionType.DISPLAY_OVER_OTHER);
                return Unit.INSTANCE;
        }
    }
}
