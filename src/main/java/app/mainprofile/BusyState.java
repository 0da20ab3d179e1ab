/*
 * A stateless BaseEvent, exposed as one shared instance for reuse.
 */
package app.mainprofile;

import app.util.AppUtils;

public final class BusyState extends BaseEvent {
    public static final BusyState instance = new BusyState();

}
