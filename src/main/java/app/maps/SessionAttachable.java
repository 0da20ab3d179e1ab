/*
 * Contract for objects that accept a b_2 token and return a session token.
 */
package app.maps;

import android.support.v4.media.session.b_2;

public interface SessionAttachable {
    void attachSession(b_2 token);
    Object getSessionToken();
}
