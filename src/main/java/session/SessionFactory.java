/*
 * Single-method factory that builds a MapHolder from an Android Context and map view options.
 */
package session;

import android.content.Context;

import app.maps.MapViewOptions;

import app.map4.MapHolder;

public interface SessionFactory {
    MapHolder createSession(Context context, MapViewOptions mapViewOptions);
}
