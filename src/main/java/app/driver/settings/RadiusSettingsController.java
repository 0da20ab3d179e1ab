package app.driver.settings;

import app.maps.util.AppType;
import coroutines.ExceptionHandlers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import app.flow.MutableState;
import app.flow.StateFlows;
import app.settings.AppSettings;

/**
 * Holds radius settings and publishes them through flow. Work runs on the IO dispatcher, and
 * errors are dropped by SilentExceptionHandler.
 */
public final class RadiusSettingsController {
    public boolean syncing;
    public boolean pending;
    public final CoroutineScope scope;
    public boolean enabled;
    public int radiusMeters;
    public final MutableState<ApSettingsData> flow;
    // How many times selection settings were applied here; zero until the first, so the service
    // knows it still has to request them.
    public int loadedVersion;

    public RadiusSettingsController() {
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(new SilentExceptionHandler(ExceptionHandlers.KEY)));
        this.enabled = AppSettings.INSTANCE.getSettingsSelectionRadiusEditable().isEnabled();
        String appType = AppSettings.INSTANCE.getString("APP_TYPE", "UNKNOWN");
        AppType fallback = AppType.UNKNOWN;
        // The key ends with the parsed app type name, e.g. "SETTINGS_SELECTION_RADIUS_METERS"
        // followed by "UNKNOWN" when APP_TYPE is unset. The value is -1 when nothing is stored.
        int radius = this.radiusMeters = AppSettings.INSTANCE.getInt("SETTINGS_SELECTION_RADIUS_METERS" + AppType.findOrDefault(fallback, appType).name(), -1);
        // The initial state takes syncing and pending, which are both still false here.
        this.flow = StateFlows.create(new ApSettingsData(this.enabled, radius, this.syncing, this.pending));
    }

    /**
     * Default-argument bridge: mask bits 1, 2, 4 and 8 reset the first, second, third and fourth
     * argument to null.
     */
    public static void applyAutoFlags$default(RadiusSettingsController radiusSettingsController, Boolean bool, Integer num, Boolean bool2, Boolean bool3, int i) {
        if ((i & 1) != 0) {
            bool = null;
        }
        if ((i & 2) != 0) {
            num = null;
        }
        if ((i & 4) != 0) {
            bool2 = null;
        }
        if ((i & 8) != 0) {
            bool3 = null;
        }
        RadiusAutoFlags.applyAutoFlags(radiusSettingsController, bool, num, bool2, bool3);
    }

    /** The settings' state flow under the name the map screen collects it by. */
    public final MutableState getSettingsFlow() {
        return this.flow;
    }

    public final void updateRadius(int i) {
        saveRadius(i);
        this.loadedVersion++;
        // Mask 12 nulls the last two flags, so only enabled and the new radius are passed on.
        applyAutoFlags$default(this, this.enabled, Integer.valueOf(i), null, null, 12);
    }

    /**
     * The key must be built the same way as in the constructor, or a saved radius is not read
     * back.
     */
    public final void saveRadius(int i) {
        this.radiusMeters = i;
        String appType = AppSettings.INSTANCE.getString("APP_TYPE", "UNKNOWN");
        AppType fallback = AppType.UNKNOWN;
        AppSettings.INSTANCE.setInt(i, "SETTINGS_SELECTION_RADIUS_METERS" + AppType.findOrDefault(fallback, appType).name());
    }
}
