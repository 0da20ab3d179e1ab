/*
 * Builds two ordinal-indexed int tables once, at class load. They give each listed CameraState and
 * CameraAnimatedMoveResult constant a case number from 1 to 3, in the order listed.
 */
package app.map5;

import ru.alneria.sdk.map.CameraAnimatedMoveResult;
import ru.alneria.sdk.map.CameraState;

public abstract class CameraSwitchMaps {
    public static final int[] $SwitchMap$ru$dgis$sdk$map$CameraState;
    public static final int[] $SwitchMap$ru$dgis$sdk$map$CameraAnimatedMoveResult;

    static {
        // Sized from the runtime constant count, so a constant not listed here keeps the slot
        // value 0.
        int[] stateArray = new int[CameraState.values().length];
        // Each write has its own try, so a constant missing at runtime only leaves its own slot at
        // 0 through the NoSuchFieldError while the other entries are still filled.
        try {
            stateArray[CameraState.BUSY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateArray[CameraState.FLY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateArray[CameraState.FREE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$dgis$sdk$map$CameraState = stateArray;
        int[] resultArray = new int[CameraAnimatedMoveResult.values().length];
        try {
            resultArray[CameraAnimatedMoveResult.FINISHED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            resultArray[CameraAnimatedMoveResult.CANCELLED_BY_EVENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            resultArray[CameraAnimatedMoveResult.CANCELLED_BY_APPLICATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$dgis$sdk$map$CameraAnimatedMoveResult = resultArray;
    }
}
