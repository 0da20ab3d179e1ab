package app.firebase;

import androidx.core.os.UserManagerCompat;
import app.dialog.DialogBuilder;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Records and reads heart beats. All storage access goes through cache and is serialised on this
 * object's monitor.
 */
public final class HeartBeatController implements HeartBeatReader, HeartBeatRecorder {
    public final ProviderFactory cache;
    public final Set dates;
    public final Executor executor;
    public final app.component.ComponentProvider provider;
    public final Context context;

    public HeartBeatController(Context context, String str, Set set, app.component.ComponentProvider componentProvider, Executor executor) {
        // cache is a kind-0 ProviderFactory, so every get() builds a new DialogBuilder for this
        // context and name.
        ProviderFactory factory = new ProviderFactory(0, context, str);
        this.cache = factory;
        this.dates = set;
        this.executor = executor;
        this.provider = componentProvider;
        this.context = context;
    }

    /**
     * Returns 1 when shouldRecord rejects the current time, and 3 after marking a record.
     */
    public final synchronized int tryRecordHeartBeat() {
        long currentTimeMillis = System.currentTimeMillis();
        DialogBuilder dialogBuilder = (DialogBuilder) this.cache.get();
        if (!dialogBuilder.shouldRecord(currentTimeMillis)) {
            return 1;
        }
        dialogBuilder.markRecorded();
        return 3;
    }

    public final Task getHeartBeatsTask() {
        // While the user is locked, this yields an empty string without touching storage.
        if (!UserManagerCompat.isUserUnlocked(this.context)) {
            return Tasks.forResult("");
        }
        return Tasks.call(this.executor, new HeartBeatTask(this, 0));
    }

    public final void flushHeartBeats() {
        // Recording is skipped when the set is empty or the user is still locked.
        if (this.dates.size() <= 0) {
            Tasks.forResult(null);
        } else if (!UserManagerCompat.isUserUnlocked(this.context)) {
            Tasks.forResult(null);
        } else {
            Tasks.call(this.executor, new HeartBeatTask(this, 1));
        }
    }
}
