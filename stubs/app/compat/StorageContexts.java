// Stand-in for androidx core's ContextCompat API-24 helper (internal to the library), that
// ProviderFactory uses: the device-protected storage context, readable before the user unlocks.
package app.compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class StorageContexts {
    private StorageContexts() {
    }

    /** A context whose files and preferences live in device-protected storage. */
    public static Context deviceProtected(Context context) {
        return ContextCompat.createDeviceProtectedStorageContext(context);
    }
}
