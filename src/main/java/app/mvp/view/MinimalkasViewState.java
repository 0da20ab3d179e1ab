/*
 * Implements MinimalkasView as a Moxy view state. Every call becomes a command handed to the
 * shared viewCommands queue through beforeApply; it is then forwarded to each attached view and
 * closed with afterApply. With no view attached, only the queued command is kept for later replay.
 * Content, progress, message box and black-list error each have a show and a hide under one shared
 * tag, so only the last of each pair is queued. The classes filter has a tag with no hide method.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import app.view.commands.IntViewCommand;
import app.view.commands.ListViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class MinimalkasViewState extends MvpViewState implements MinimalkasView {

   @Override
   public final void hideBlackListError() {
      // Shares "MinimalkasView_black_list_error" with showBlackListError. Under
      // AddToEndSingleTagStrategy, a queued show is removed and this hide is appended, so a view
      // attaching after show-then-hide sees no error.
      ActionCommand command = new ActionCommand(21, "MinimalkasView_black_list_error", AddToEndSingleTagStrategy.class);
      // beforeApply comes first so the command is stored even when hasNotView is true.
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.hideBlackListError();
         }

         // Reached only after the loop has called at least one view.
         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void hideContent() {
      // Content and progress use different tags. For example, hideContent, showProgress,
      // hideProgress, showContent leaves two queued entries: hideProgress followed by showContent.
      ActionCommand command = new ActionCommand(18, "MinimalkasView_content", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.hideContent();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void hideMessageBox() {
      ActionCommand command = new ActionCommand(19, "MinimalkasView_message_box", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.hideMessageBox();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void hideProgress() {
      ActionCommand command = new ActionCommand(20, "MinimalkasView_progress", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.hideProgress();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void setCount(int count) {
      // setCount goes through IntViewCommand rather than a tagged action command, so its strategy
      // is chosen inside that class.
      IntViewCommand command = new IntViewCommand(count, 27);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.setCount(count);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showBlackListError() {
      ActionCommand command = new ActionCommand(16, "MinimalkasView_black_list_error", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.showBlackListError();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showClasses(List classes) {
      // Class and partner lists both use ListViewCommand, with 20 and 19 as their first arguments.
      ListViewCommand command = new ListViewCommand(20, classes);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.showClasses(classes);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showClassesFilter() {
      // The classes-filter tag has no hide method here, so repeated showClassesFilter calls keep
      // just one queued entry.
      ActionCommand command = new ActionCommand(17, "MinimalkasView_classes_filter", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.showClassesFilter();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showContent() {
      ActionCommand command = new ActionCommand(22, "MinimalkasView_content", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.showContent();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showError(String error) {
      // Errors are wrapped in ShowMessageCommand, and the error string is passed unchanged to
      // every attached view.
      ShowMessageCommand command = new ShowMessageCommand(error, 12);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.showError(error);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showMessageBox() {
      ActionCommand command = new ActionCommand(23, "MinimalkasView_message_box", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.showMessageBox();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showPartnerList(List partners) {
      // Each attached view receives the same List reference passed in.
      ListViewCommand command = new ListViewCommand(19, partners);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.showPartnerList(partners);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showProgress() {
      ActionCommand command = new ActionCommand(24, "MinimalkasView_progress", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MinimalkasView view = (MinimalkasView)iterator.next();
            view.showProgress();
         }

         super.viewCommands.afterApply(command);
      }
   }
}
