/*
 * Exposes two shared, stateless FormField instances, FIRST and SECOND, created once when the class
 * loads.
 */
package app.closeorder;

public final class ViewCommandConstants extends FormField
{
	public static final ViewCommandConstants FIRST = new ViewCommandConstants();
	public static final ViewCommandConstants SECOND = new ViewCommandConstants();
}
