package app.closeorder;

/**
 * Common parent of the close-order screen's state values (ViewCommandConstants,
 * OrderStateCommand); it holds nothing of its own.
 */
public abstract class FormField
{
}
