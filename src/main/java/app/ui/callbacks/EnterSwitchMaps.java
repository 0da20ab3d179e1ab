/*
 * Fills two int tables, one sized by the EnterMode constant count and one by the EnterStep count,
 * writing 1 to 5 into slots 0 to 4 at fixed indices rather than by ordinal. Only the
 * EnterMode-sized table is stored in the public field; the other is dropped when the static block
 * ends.
 */
package app.ui.callbacks;

import companion.EnterModeCompanion;
import model.EnterMode;
import state.EnterStep;

public abstract class EnterSwitchMaps {
    public static final int[] $SwitchMap$model$EnterMode;

    static {
        // The mode table is built and published.
        int[] iArr = new int[EnterMode.values().length];
        try {
            // Indices are fixed, so each enum needs at least five constants. With fewer, the write
            // throws ArrayIndexOutOfBoundsException, which the NoSuchFieldError catches do not
            // handle.
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // The Companion read has no effect on the value written; slot 1 always gets 2.
            EnterModeCompanion companion = EnterMode.Companion;
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EnterModeCompanion companion = EnterMode.Companion;
            iArr[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            EnterModeCompanion companion = EnterMode.Companion;
            iArr[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            EnterModeCompanion companion = EnterMode.Companion;
            iArr[4] = 5;
        } catch (NoSuchFieldError e) {}
        // Sized by EnterStep and filled the same way; this array is not stored in the public
        // field.
        int[] nArray = new int[EnterStep.values().length];
        try {
            nArray[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EnterStep[] values = EnterStep.values();
            nArray[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EnterStep[] values = EnterStep.values();
            nArray[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            EnterStep[] values = EnterStep.values();
            nArray[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            EnterStep[] values = EnterStep.values();
            nArray[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$EnterMode = iArr;
    }
}
