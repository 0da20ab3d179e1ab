/*
 * Builds the object chosen by the index fixed at construction. Indexes 0, 1 and 2 each return a
 * new DateFormatter for minute, day or second precision. Any other index instead stores the
 * current time into a typed preference and returns Unit.
 */
package app.common2;

import android.os.Build;
import android.os.SystemClock;

import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.ui.dialog.DialogWrapper;

import app.settings.AppSettings;
import app.settings.TypedPreference;
import app.time.TrueTimeClock;
import time.DateFormatter;

public final class DefaultFormatSupplier
implements Function0 {
    public final int index;

    public DefaultFormatSupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                return new DateFormatter("yyyy-MM-dd HH:mm");
            }
            case 1: {
                return new DateFormatter("yyyy-MM-dd");
            }
            case 2: {
                return new DateFormatter("yyyy-MM-dd HH:mm:ss");
            }
        }
        int previewCount = DialogWrapper.DEFAULT_PREVIEW_COUNT;
        TypedPreference typedPreference = AppSettings.INSTANCE.getRateFranchPostponeTimestamp();
        TimeZone zone = TrueTimeClock.zone;
        long now;
        // If reading the network clock throws for any reason, the catch falls back to
        // TrueTimeClock, so a time is always stored.
        try {
            // network time is only available from API 33 on
            now = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? SystemClock.currentNetworkTimeClock().millis() : TrueTimeClock.INSTANCE.now();
        } catch (Throwable e) {
            now = TrueTimeClock.INSTANCE.now();
        }
        typedPreference.setLong(now);
        return Unit.INSTANCE;
    }
}
