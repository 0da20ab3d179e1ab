/*
 * Provider that reads its source object differently by type. Type 0 treats it as an
 * ApplicationModule and returns its application. Type 1 treats it as a Provider of the Application
 * and returns Glide's RequestManager for it. Any other type treats it as a DataStore and returns
 * its detailsView.
 */
package di;

import android.app.Application;

import com.bumptech.glide.RequestManager;

import datastore.DataStore;

import details.DetailsView;

import imaging.ImageModule;

import javax.inject.Provider;

import utils.MiscUtils;

public final class ModuleProvider implements Provider {
    public final int type;
    /**
     * Its runtime class must match type, or the cast in get() throws ClassCastException.
     */
    public final Object source;

    public ModuleProvider(Object source, int type) {
        this.type = type;
        this.source = source;
    }

    /**
     * Fixes type 1, so source holds the application provider that get() unwraps.
     */
    public ModuleProvider(ImageModule imageModule, Provider applicationProvider) {
        this.type = 1;
        this.source = applicationProvider;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                Application providedApplication = ((ApplicationModule) source).application;
                MiscUtils.checkNotNullProvided(providedApplication);
                return providedApplication;
            case 1:
                Object obj = ((Provider) source).get();
                Application application = (Application) obj;
                RequestManager requestManager = com.bumptech.glide.Glide.with(application);
                MiscUtils.checkNotNullProvided(requestManager);
                return requestManager;
            default:
                DetailsView detailsView = ((DataStore) source).detailsView;
                MiscUtils.checkNotNullProvided(detailsView);
                return detailsView;
        }
    }
}
