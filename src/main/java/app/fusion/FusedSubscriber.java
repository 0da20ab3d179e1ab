package app.fusion;

import app.flow.FlowSubscriber;

/**
 * The downstream of a fusing relay: a subscriber that receives the relay itself, a
 * FusedSubscription, in onSubscribe.
 */
public interface FusedSubscriber extends FlowSubscriber {
}
