/*
 * Abstract base joining DeliverySpec and ItemViewCommand, with item ordering and sameness left to
 * subclasses.
 */
package comparators;

import app.core.ItemViewCommand;
import app.core.DeliverySpec;

public abstract class AbstractComparator implements DeliverySpec, ItemViewCommand {
    public abstract int compareItems(Object obj, Object obj2);

    public abstract boolean areSame(Object obj, Object obj2);
}
