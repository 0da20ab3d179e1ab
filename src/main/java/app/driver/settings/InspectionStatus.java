package app.driver.settings;

import android.os.Handler;
import android.os.Looper;

import app.driverstate.DriverState;
import app.inspection.InspectionState;
import app.observe.ListenerHub;
import app.run.TaggedRunnable;

public final class InspectionStatus extends ListenerHub {
    public static String primaryText;
    public static String secondaryText;
    public static String extraText;
    public static boolean inspectionEnabled;
    public static final InspectionStatus INSTANCE = new InspectionStatus();

    /**
     * True only when inspection is enabled and the state is neither AUTO_INSPECTION_SENDED nor
     * AUTO_INSPECTION_NOT_PASSED.
     */
    public static boolean needsTordeRel() {
        if (inspectionEnabled) {
            DriverState driverState = DriverState.INSTANCE;
            if (driverState.getInspectionState() != InspectionState.AUTO_INSPECTION_SENDED && driverState.getInspectionState() != InspectionState.AUTO_INSPECTION_NOT_PASSED) {
                return true;
            }
        }
        return false;
    }

    public final void notifyResult(InspectionResult inspectionResult) {
        // With no listeners, nothing is posted. Otherwise the result is posted to the main looper,
        // whatever thread calls this.
        if (hasListeners()) {
            new Handler(Looper.getMainLooper()).post(new TaggedRunnable(inspectionResult, 17));
        }
    }
}
