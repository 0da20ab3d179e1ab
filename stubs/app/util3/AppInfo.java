// Stand-in for Firebase's app object (FirebaseApp, whose component runtime is internal to the
// library), that ComponentFactory and ProviderFactory use: the app's name and its components.
package app.util3;

import app.dispatch4.ComponentContainer;

/** One named app and the container that hands out its components. */
public final class AppInfo {
    private final String name;
    /** Answers lookups of the app's components by type. */
    public final ComponentContainer components;

    public AppInfo(String name, ComponentContainer components) {
        this.name = name;
        this.components = components;
    }

    /** The app's name; it keys the app's preference files. */
    public String getName() {
        return name;
    }
}
