/*
 * A stateless marker event, carrying nothing beyond its class identity.
 */
package app.mainprofile;

public final class ExpiredEvent extends BaseEvent {
}
