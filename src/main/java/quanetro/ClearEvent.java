/*
 * Marker subtype of DependencyContainer that adds no fields or behavior.
 */
package quanetro;

public final class ClearEvent extends DependencyContainer {
}
