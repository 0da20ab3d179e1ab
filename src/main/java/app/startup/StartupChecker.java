/*
 * A ComponentFactory whose create gathers the set of AnalyticsEvent objects contributed to the
 * parent binding. It returns a new StartupChecker only when that set is empty.
 */
package app.startup;

import app.coroutines3.CodeHelpers;
import app.dispatch4.ComponentFactory;
import app.nav.ActivityBinding2;
import app.tiles.AnalyticsEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class StartupChecker implements ComponentFactory {

    public static final StartupChecker instance = new StartupChecker();

    @Override
    public Object create(ActivityBinding2 parentBinding) {
        Set<AnalyticsEvent> events = parentBinding.collectAll(AnalyticsEvent.class);
        new HashMap<>();
        new HashMap<>();

        // Any contributed element is rejected.
        Iterator<AnalyticsEvent> iterator = events.iterator();
        if (iterator.hasNext()) {
            // The first element makes create throw whatever CodeHelpers.castFailure builds from
            // the iterator.
            throw CodeHelpers.castFailure(iterator);
        }

        return new StartupChecker();
    }
}
