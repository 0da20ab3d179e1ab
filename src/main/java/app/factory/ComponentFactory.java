/*
 * Contract for building a main LocationSource and a SecondaryComponent, each from an Android
 * Context.
 */
package app.factory;

import android.content.Context;

import app.location.LocationSource;
import app.secondary.SecondaryComponent;

public interface ComponentFactory {
    LocationSource createMainComponent(Context context);

    SecondaryComponent createSecondaryComponent(Context context);
}
