package quanetro;

/**
 * Marker event with no fields, emitted on the taximeter's event flow to ask for a refresh. Only its
 * class distinguishes it.
 */
public final class RefreshEvent extends AnalyticsEvent {
}
