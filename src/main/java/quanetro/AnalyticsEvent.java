package quanetro;

/**
 * Base of the marker events that the taximeter emits on its event flow (refresh, address and
 * form changes). Subclasses carry no fields; only their class tells them apart.
 */
public abstract class AnalyticsEvent {
}
