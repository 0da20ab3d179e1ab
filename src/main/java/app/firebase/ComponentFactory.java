package app.firebase;

import android.content.Context;

import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.platforminfo.UserAgentPublisher;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Executor;

import app.dispatch4.Qualified;
import app.nav.ActivityBinding2;
import app.util3.AppInfo;

/**
 * One factory for four component kinds, chosen by kind. Any value other than 0, 1 or 2 takes the
 * last branch.
 */
public final class ComponentFactory implements app.dispatch4.ComponentFactory {
    public final int kind;
    public final Qualified registrar;

    public ComponentFactory(Qualified qualified, int i) {
        this.kind = i;
        this.registrar = qualified;
    }

    @Override
    public final Object create(ActivityBinding2 activityBinding2) {
        switch (this.kind) {
            case 0:
                // Kind 0 builds the heart-beat controller. The registrar qualifier picks which
                // Executor instance the binding hands out.
                return new HeartBeatController((Context) activityBinding2.get(Context.class), ((AppInfo) activityBinding2.get(AppInfo.class)).getName(), activityBinding2.setOf(HeartBeatConsumer.class), activityBinding2.getProvider(UserAgentPublisher.class), (Executor) activityBinding2.getInstance(this.registrar));
            case 1:
                return FirebaseMessaging.getInstance();
            case 2:
                return FirebasePerformance.getInstance();
            default:
                return FirebaseRemoteConfig.getInstance();
        }
    }
}
