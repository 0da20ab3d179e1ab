/*
 * Marker subtype of AnalyticsEvent with no fields or behavior of its own.
 */
package quanetro;

public final class FormField extends AnalyticsEvent {
}
