package app.mvp.view;

import java.util.List;

import app.dispatch3.OrdersPoolHotView;
import app.lorvodex.LorvoDexView;
import app.view.orders.MinimalkasView;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Carries a list and a position to one of several view interfaces. The type picks both the tag and
 * the method that apply() calls.
 */
public final class ListViewCommand extends ViewCommand {
  public final int type;
  public final List items;
  public final int position;

  // Type 2 draws minimalkas; any other type sets data.
  public ListViewCommand(List paramList, int paramInt1, int paramInt2) {
    super(paramInt2 == 2 ? "draw_minimalkas" : "set_data", AddToEndSingleStrategy.class);
    this.type = paramInt2;
    this.items = paramList;
    this.position = paramInt1;
  }

  // Types 3 and 4 show the sort dialog; any other type shows required options.
  public ListViewCommand(int paramInt1, List paramList, int paramInt2) {
    // Only the argument order selects this constructor. Its SkipStrategy never queues the command
    // for a view attached later.
    super(paramInt2 == 3 || paramInt2 == 4 ? "show_sort_dialog" : "show_required_options", SkipStrategy.class);
    this.type = paramInt2;
    this.items = paramList;
    this.position = paramInt1;
  }


  @Override
  public final void apply(MvpView view) {
    // The view must implement the interface matching the type, or the cast throws
    // ClassCastException. Type 4 and every unlisted type go to LorvoDexView.
    switch (type) {
      case 0:
        ((CreateOrderView)view).showOrderItems(position, this.items);
        return;
      case 1:
        ((StatisticsOrdersView)view).showOrdersPage(position, this.items);
        return;
      case 2:
        ((MinimalkasView)view).showItems(position, this.items);
        return;
      case 3:
        ((OrdersPoolHotView)view).updateItems(position, this.items);
        return;
      default:
        ((LorvoDexView)view).updateItems(position, this.items);
        return;
    }
  }
}
