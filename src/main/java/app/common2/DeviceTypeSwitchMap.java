/*
 * Builds, once at class load, a lookup table indexed by AppFlavor ordinal that a switch can read
 * for its case label. Nine ordinals get labels 1 to 9 in a fixed, non-sequential order. Each write
 * sits in its own try block, so a NoSuchFieldError skips only that entry.
 */
package app.common2;

import app.build.AppFlavor;

// Maps enum ordinals to switch case labels.
public abstract class DeviceTypeSwitchMap {
    public static final int[] $SwitchMap$device$DeviceType;

    static {
        // Sized to the AppFlavor constant count and zero-filled, so any ordinal left unset reads
        // 0. Index 8 is written, so nine constants are needed.
        int[] ordinals = new int[AppFlavor.values().length];
        try {
            AppFlavor type = AppFlavor.SELTETIA;
            // Example: ordinal 7 gets label 1, so a switch on that flavor runs case 1.
            ordinals[7] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            AppFlavor type = AppFlavor.SELTETIA;
            ordinals[5] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            AppFlavor type = AppFlavor.SELTETIA;
            ordinals[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            AppFlavor type = AppFlavor.SELTETIA;
            ordinals[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            AppFlavor type = AppFlavor.SELTETIA;
            ordinals[3] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            AppFlavor type = AppFlavor.SELTETIA;
            ordinals[4] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            AppFlavor type = AppFlavor.SELTETIA;
            ordinals[0] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            AppFlavor type = AppFlavor.SELTETIA;
            ordinals[8] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            AppFlavor type = AppFlavor.SELTETIA;
            ordinals[6] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$device$DeviceType = ordinals;
    }
}
