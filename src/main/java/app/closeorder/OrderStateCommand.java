/*
 * Holds one immutable TitledBase state as a FormField subtype.
 */
package app.closeorder;

import app.data.error.TitledBase;

public final class OrderStateCommand extends FormField
{
	public final TitledBase state;

	public OrderStateCommand(TitledBase state)
	{
		this.state = state;
	}
}
