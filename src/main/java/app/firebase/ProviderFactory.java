package app.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

import androidx.core.content.ContextCompat;
import app.collection.DataCollectionSettings;
import app.component.ComponentProvider;
import app.dialog.DialogBuilder;
import app.dispatch4.Component;
import app.dispatch4.ComponentContainer;
import app.nav.ActivityBinding2;
import app.util3.AppInfo;
import com.google.firebase.events.Subscriber;

/**
 * Builds one of three objects, chosen by kind. The types of first and second must match what that
 * kind casts them to.
 */
public final class ProviderFactory implements ComponentProvider {
    public final int kind;
    public final Object first;
    public final Object second;

    public ProviderFactory(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // For kind 0, first is a Context and second is the name given to the builder.
                return new DialogBuilder((Context) this.first, (String) this.second);
            case 1: {
                // Kind 1 works out whether data collection is enabled by default for this app
                // name.
                AppInfo appInfo = (AppInfo) this.second;
                Context context = (Context) this.first;
                String name = appInfo.getName();
                Subscriber component = (Subscriber) appInfo.components.get(Subscriber.class);
                DataCollectionSettings settings = new DataCollectionSettings();
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 24) {
                    if (sdk >= 24) {
                        context = ContextCompat.createDeviceProtectedStorageContext(context);
                    } else {
                        context = null;
                    }
                }
                // The preferences file is per app name. For example, name "X" reads
                // "com.google.firebase.common.prefs:X". Mode 0 is private.
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.common.prefs:" + name, Context.MODE_PRIVATE);
                String str = "firebase_data_collection_default_enabled";
                // A stored preference wins over the manifest meta-data default.
                boolean z = true;
                if (sharedPreferences.contains(str)) {
                    z = sharedPreferences.getBoolean(str, true);
                } else {
                    // If package info or its meta-data key is missing, the default stays true. A
                    // NameNotFoundException is swallowed with the same result.
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        if (packageManager != null) {
                            // Without GET_META_DATA, metaData is not filled in.
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                            if (applicationInfo != null) {
                                BaseBundle metaData = applicationInfo.metaData;
                                if (metaData != null && metaData.containsKey(str)) {
                                    z = applicationInfo.metaData.getBoolean(str);
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException unused) {
                    }
                }
                settings.enabled = z;
                return settings;
            }
            default: {
                // For the default kind, first is the container and second is the component. Each
                // call builds a new instance through the component's factory, and nothing is
                // cached.
                ComponentContainer container = (ComponentContainer) this.first;
                Component component = (Component) this.second;
                return component.factory.create(new ActivityBinding2(component, container));
            }
        }
    }

    /**
     * Shorthand for kind 1. The context goes into first and appInfo into second, the order get()
     * casts them in.
     */
    public ProviderFactory(AppInfo appInfo, Context context) {
        this.kind = 1;
        this.second = appInfo;
        this.first = context;
    }
}
