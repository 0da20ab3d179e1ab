package app.camera2;

import app.dispatch.CardsView;
import app.dispatch.StringJoiner;

import app.capture.StepViewCommand;
import app.capture.OrdersTagCommand;
import app.capture.ServiceClient;
import app.capture.EmptyState;

import android.content.Context;
import android.util.Rational;
import android.util.Size;
import android.view.OrientationEventListener;

import app.utils.AppUtils;

public final class OrientationTracker extends OrientationEventListener {
    public final CameraXFragment controller;

    public OrientationTracker(CameraXFragment controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies flat;
        // the last rotation is kept.
        if (orientation == -1) return;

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

        CardsView imageAnalysis = this.controller.imageAnalysis;
        if (imageAnalysis != null) {
            // An unset rotation counts as 0 for the ratio delta below, but as -1 when checking for
            // a change.
            int previousRotation = ((ServiceClient) imageAnalysis.boundStep).getRotationOr(0);
            int currentAnalysisRotation = ((ServiceClient) imageAnalysis.boundStep).getRotationOr(-1);

            // Nothing to rebuild when analysis already uses this rotation.
            if (currentAnalysisRotation != -1 && currentAnalysisRotation == newRotation) {
                return;
            }

            OrdersTagCommand command = imageAnalysis.createStep(imageAnalysis.currentStep);
            StringJoiner builder = (StringJoiner) command;
            Object builderStep = builder.getClient();

            int rotationFromBuilder = ((ServiceClient) builderStep).getRotationOr(-1);
            if (rotationFromBuilder == -1 || rotationFromBuilder != newRotation) {
                ((StepViewCommand) command).setRotation(newRotation);
            }

            // A quarter-turn swaps width and height: 0 to 90 gives 90 % 180 = 90 and swaps, while
            // 90 to 270 gives 0 and keeps the size.
            if (rotationFromBuilder != -1 && rotationFromBuilder != newRotation) {
                int oldSurfaceDegrees = AppUtils.surfaceRotationToDegrees(rotationFromBuilder);
                int newSurfaceDegrees = AppUtils.surfaceRotationToDegrees(newRotation);

                if (Math.abs(newSurfaceDegrees - oldSurfaceDegrees) % 180 == 90) {
                    Size currentSize = ((ServiceClient) builderStep).getSize();
                    if (currentSize != null) {
                        ((StepViewCommand) command).setSize(new Size(currentSize.getHeight(), currentSize.getWidth()));
                    }
                }
            }

            // Rebind with the updated step; without an empty state the bound step is the current
            // step itself.
            imageAnalysis.currentStep = builder.getClient();
            EmptyState emptyState = imageAnalysis.getEmptyState();
            if (emptyState == null) {
                imageAnalysis.boundStep = imageAnalysis.currentStep;
            } else {
                imageAnalysis.boundStep = imageAnalysis.bindStep(emptyState.getSource(), imageAnalysis.imageConfig, imageAnalysis.resolutionConfig);
            }

            // On a 90 or 270 degree change the ratio is inverted, for example 4/3 becomes 3/4;
            // otherwise an equal copy is stored.
            if (imageAnalysis.targetRatio != null) {
                int previousSurfaceDegrees = AppUtils.surfaceRotationToDegrees(previousRotation);
                int newSurfaceDegrees = AppUtils.surfaceRotationToDegrees(newRotation);
                int delta = Math.abs(newSurfaceDegrees - previousSurfaceDegrees);

                Rational targetRatio = imageAnalysis.targetRatio;
                if (delta == 90 || delta == 270) {
                    if (targetRatio != null) {
                        targetRatio = new Rational(targetRatio.getDenominator(), targetRatio.getNumerator());
                    }
                } else {
                    targetRatio = new Rational(targetRatio.getNumerator(), targetRatio.getDenominator());
                }
                imageAnalysis.targetRatio = targetRatio;
            }
        }
    }
}
