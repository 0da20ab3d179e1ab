// Stand-in for Firebase's heart-beat storage (internal to firebase-common), that
// HeartBeatController and HeartBeatTask use: per app name, the UTC days on which each user agent
// had a heart beat, and the day the last heart beat was recorded.
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import app.firebase.HeartBeatResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** Not thread-safe by itself: its callers hold the controller's lock around every use. */
public final class DialogBuilder {
    private static final String LAST_RECORDED_DAY = "last-recorded-day";

    /** User agent to the set of days ("yyyy-MM-dd", UTC) it had a heart beat on. */
    private final SharedPreferences heartBeats;
    /** The day the last heart beat was recorded, under LAST_RECORDED_DAY. */
    private final SharedPreferences state;

    public DialogBuilder(Context context, String name) {
        this.heartBeats = context.getSharedPreferences("heartbeats:" + name, Context.MODE_PRIVATE);
        this.state = context.getSharedPreferences("heartbeat-state:" + name, Context.MODE_PRIVATE);
    }

    private static String dayOf(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }

    /** True when no heart beat has been recorded yet on the UTC day of timeMillis. */
    public boolean shouldRecord(long timeMillis) {
        return !dayOf(timeMillis).equals(state.getString(LAST_RECORDED_DAY, null));
    }

    /** Marks today (UTC) as the day of the last recorded heart beat. */
    public void markRecorded() {
        state.edit().putString(LAST_RECORDED_DAY, dayOf(System.currentTimeMillis())).apply();
    }

    /** Adds the UTC day of timeMillis to the days of userAgent; a day is kept once. */
    public void store(long timeMillis, String userAgent) {
        Set<String> stored = heartBeats.getStringSet(userAgent, null);
        Set<String> days = stored == null ? new HashSet<String>() : new HashSet<String>(stored);
        if (days.add(dayOf(timeMillis))) {
            heartBeats.edit().putStringSet(userAgent, days).apply();
        }
    }

    /** Every stored user agent with its days in ascending order, as HeartBeatResults. */
    public ArrayList<HeartBeatResult> readAll() {
        ArrayList<HeartBeatResult> results = new ArrayList<>();
        for (Map.Entry<String, ?> entry : heartBeats.getAll().entrySet()) {
            if (!(entry.getValue() instanceof Set)) {
                continue;
            }
            ArrayList<String> days = new ArrayList<>();
            for (Object day : (Set<?>) entry.getValue()) {
                days.add(String.valueOf(day));
            }
            Collections.sort(days);
            results.add(new HeartBeatResult(days, entry.getKey()));
        }
        return results;
    }

    /** Drops every stored heart beat; the last recorded day stays. */
    public void clearAll() {
        heartBeats.edit().clear().apply();
    }
}
