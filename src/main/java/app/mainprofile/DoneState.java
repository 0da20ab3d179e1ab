/*
 * A stateless BaseEvent, offered as a single shared static instance.
 */
package app.mainprofile;

import app.util.AppUtils;

public final class DoneState extends BaseEvent {
    public static final DoneState instance = new DoneState();

}
