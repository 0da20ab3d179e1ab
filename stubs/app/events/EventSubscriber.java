// Stand-in for Firebase's event subscriber as a component (internal to firebase-components'
// wiring), that ProviderFactory looks up: the served Subscriber under the name the code asks for.
package app.events;

import com.google.firebase.events.Subscriber;

public interface EventSubscriber extends Subscriber {
}
