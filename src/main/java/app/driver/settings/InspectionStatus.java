package app.driver.settings;

import android.os.Handler;
import android.os.Looper;

import app.driverstate.DriverState;
import app.inspection.InspectionState;
import app.observe.ListenerHub;
import app.run.TaggedRunnable;

public final class InspectionStatus extends ListenerHub {
    public static String statusText;
    public static String statusDescription;
    public static String inspectionId;
    public static boolean inspectionActive;
    public static final InspectionStatus INSTANCE = new InspectionStatus();
    /** The same instance under the name most callers use. */
    public static final InspectionStatus instance = INSTANCE;

    /**
     * True only when inspection is enabled and the state is neither AUTO_INSPECTION_SENDED nor
     * AUTO_INSPECTION_NOT_PASSED.
     */
    public static boolean needsTordeRel() {
        if (inspectionActive) {
            DriverState driverState = DriverState.INSTANCE;
            if (driverState.getInspectionState() != InspectionState.AUTO_INSPECTION_SENDED && driverState.getInspectionState() != InspectionState.AUTO_INSPECTION_NOT_PASSED) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInspectionPending() {
        return needsTordeRel();
    }

    public static void register(Object listener) {
        INSTANCE.addListener(listener);
    }

    public static void unregister(Object listener) {
        INSTANCE.removeListener(listener);
    }

    public final void addCallback(Object listener) {
        addListener(listener);
    }

    public final void attach(Object listener) {
        addListener(listener);
    }

    public final void detach(Object listener) {
        removeListener(listener);
    }

    public final void notifyResult(InspectionResult inspectionResult) {
        // With no listeners, nothing is posted. Otherwise the result is posted to the main looper,
        // whatever thread calls this.
        if (hasListeners()) {
            new Handler(Looper.getMainLooper()).post(new TaggedRunnable(inspectionResult, 17));
        }
    }
}
