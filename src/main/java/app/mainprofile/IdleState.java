/*
 * A stateless BaseEvent, kept as one shared static instance for reuse.
 */
package app.mainprofile;

import app.util.AppUtils;

public final class IdleState extends BaseEvent {
    public static final IdleState instance = new IdleState();

}
