/*
 * Subtype of SessionAttachable that adds no methods of its own.
 */
package app.maps;

public interface SessionCallbacks extends SessionAttachable {
}
