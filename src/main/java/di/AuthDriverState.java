/*
 * Provides the current DisplayMetrics of the default display, using the Application from
 * contextProvider to reach the WindowManager. Every get() fills a fresh metrics object, so the
 * result reflects the display at call time.
 */
package di;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import modules.AppModule;

import javax.inject.Provider;

public final class AuthDriverState
        implements Provider {
    public final AppModule appModule;
    public final Provider contextProvider;

    public AuthDriverState(AppModule AppModule, Provider provider) {
        this.appModule = AppModule;
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        Application application = (Application) contextProvider.get();
        // Throws NullPointerException here when appModule is null, before any display work.
        appModule.getClass();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }
}
