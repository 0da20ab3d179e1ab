/*
 * Declares the queue overlay calls: blocked message and timer, subdata visibility, queue id, and
 * the queue name with its g_2 argument.
 */
package app.mvp.view;

import com.bumptech.glide.g_2;
import moxy.MvpView;

public interface MapOverlayDroversQueueView extends MvpView {
    void showBlockedMessage();

    void showBlockedTimer();

    void setQueueId(long queueId);

    void hideBlockedTimer();

    void hideBlockedMessage();

    void showSubdata();

    void hideSubdata();

    void setQueue(String str, g_2 positionMap);
}
