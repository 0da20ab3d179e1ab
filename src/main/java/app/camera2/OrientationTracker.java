package app.camera2;

import android.content.Context;
import android.view.OrientationEventListener;

import androidx.camera.core.ImageCapture;

public final class OrientationTracker extends OrientationEventListener {
    public final CameraXFragment controller;

    public OrientationTracker(CameraXFragment controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Unknown is reported when the device lies flat; the last rotation is kept.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;

        // Quarter sectors centred on 0, 90, 180 and 270 degrees map to indices 0, 3, 2, 1; for
        // example 100 degrees gives 3.
        int newRotation;
        if (45 <= orientation && orientation < 135) {
            newRotation = 3;
        } else if (135 <= orientation && orientation < 225) {
            newRotation = 2;
        } else if (225 <= orientation && orientation < 315) {
            newRotation = 1;
        } else {
            newRotation = 0;
        }

        // The still capture takes the new rotation; an unchanged rotation leaves it as it is.
        ImageCapture imageAnalysis = this.controller.imageAnalysis;
        if (imageAnalysis != null && imageAnalysis.getTargetRotation() != newRotation) {
            imageAnalysis.setTargetRotation(newRotation);
        }
    }
}
