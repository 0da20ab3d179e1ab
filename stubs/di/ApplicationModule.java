// Stand-in for Firebase In-App Messaging display's application module (internal to the library), that
// di.ModuleProvider's type 0 reads: holds the Application it provides.
package di;

import android.app.Application;

public final class ApplicationModule {
    public final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }
}
