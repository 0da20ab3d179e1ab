/*
 * Lists the message-screen operations a presenter calls: show and hide pairs for select mode, tabs
 * and toolbar, setters for messages and selection, two counters and a refresh.
 */
package app.mvp.view;

import java.util.HashSet;

import app.message.MessageModel;
import moxy.MvpView;

public interface MessagesView extends MvpView {

   void hideSelectMode();


   void hideTabs();


   void hideToolbar();


   void refreshMessages();


   void setMessages(MessageModel messages);


   void setSelectedCount(int count);


   void setSelectedMessages(HashSet selectedMessages);


   void setUnreadCount(int count);


   void showSelectMode();


   void showTabs();


   void showToolbar();
}
