/*
 * Turns each MapOverlayDroversQueueView call into a Moxy command and forwards it to attached
 * views. The show and hide calls come in pairs that share a tag: blocked message, blocked timer
 * and subdata. AddToEndSingleTagStrategy keeps only the newest command per tag, so a view that
 * attaches later gets the final visibility of each element rather than the whole history.
 * setQueueId and setQueue carry their arguments in the command for that replay.
 */
package app.mvp.view;

import java.util.Iterator;

import app.events.LongViewCommand;
import com.bumptech.glide.g_2;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class MapOverlayDroversQueueViewState extends MvpViewState<MapOverlayDroversQueueView> implements MapOverlayDroversQueueView {
    @Override
    public void showBlockedMessage() {
        // Same tag as hideBlockedMessage. For example, showBlockedMessage and then
        // hideBlockedMessage while detached leaves only the hide queued, and the attaching view
        // never shows the message.
        SimpleViewCommand command = new SimpleViewCommand(21, "MapOverlayDroversQueueView_blocked_mess", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        // With no view attached the call stops after queuing, and the attaching view receives it
        // from the queue instead.
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((MapOverlayDroversQueueView) it.next()).showBlockedMessage();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showBlockedTimer() {
        // Pairs with hideBlockedTimer through the shared blocked_timer tag.
        SimpleViewCommand command = new SimpleViewCommand(19, "MapOverlayDroversQueueView_blocked_timer", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((MapOverlayDroversQueueView) it.next()).showBlockedTimer();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setQueueId(long queueId) {
        // The id goes into a LongViewCommand that is passed to beforeApply whether or not a view
        // is attached.
        LongViewCommand command = new LongViewCommand(queueId, 13);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((MapOverlayDroversQueueView) it.next()).setQueueId(queueId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideBlockedTimer() {
        SimpleViewCommand command = new SimpleViewCommand(22, "MapOverlayDroversQueueView_blocked_timer", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((MapOverlayDroversQueueView) it.next()).hideBlockedTimer();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideBlockedMessage() {
        SimpleViewCommand command = new SimpleViewCommand(18, "MapOverlayDroversQueueView_blocked_mess", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((MapOverlayDroversQueueView) it.next()).hideBlockedMessage();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showSubdata() {
        // showSubdata and hideSubdata share the subdata tag, so only the later of the two survives
        // in the queue.
        SimpleViewCommand command = new SimpleViewCommand(20, "MapOverlayDroversQueueView_subdata", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((MapOverlayDroversQueueView) it.next()).showSubdata();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideSubdata() {
        SimpleViewCommand command = new SimpleViewCommand(23, "MapOverlayDroversQueueView_subdata", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((MapOverlayDroversQueueView) it.next()).hideSubdata();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setQueue(String queueName, g_2 positionMap) {
        // Built as MultiViewCommand kind 4, whose apply casts back to MapOverlayDroversQueueView
        // and calls setQueue. The AddToEndSingleStrategy set there keeps it queued for replay.
        MultiViewCommand command = new MultiViewCommand(queueName, positionMap);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((MapOverlayDroversQueueView) it.next()).setQueue(queueName, positionMap);
        }
        viewCommands.afterApply(command);
    }
}
