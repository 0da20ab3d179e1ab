/*
 * Holds one raw HashMap, created empty and exposed as a final field.
 */
package app.map3;

import java.util.HashMap;

public final class ListenerRegistry {
	public final HashMap listeners;
	public ListenerRegistry() { this.listeners = new HashMap(); }
}
