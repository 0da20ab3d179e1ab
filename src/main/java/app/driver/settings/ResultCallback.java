package app.driver.settings;

/**
 * Single-method callback that takes one InspectionResult per call.
 */
public interface ResultCallback {
    void onResult(InspectionResult inspectionResult);
}
