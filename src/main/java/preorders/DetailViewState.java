package preorders;

import java.util.List;

import app.mvp.view.ErrorMessageCommand;
import app.pool.orders.DetailView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import app.order3.Order;

/**
 * Forwards the checklist presenter's calls to the attached views and keeps the last call of each
 * kind (by its tag), so a view that attaches later is brought up to date. setActivityResultFlag
 * is not replayed.
 */
public final class DetailViewState extends MvpViewState<DetailView> implements DetailView {

    /** One view call, replayed to views attached later. */
    private abstract static class Call extends ViewCommand<DetailView> {
        Call(String tag, Class strategy) {
            super(tag, strategy);
        }
    }

    private void run(Call command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DetailView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showOrders(final List<Order> orders) {
        run(new Call("showOrders", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.showOrders(orders);
            }
        });
    }

    @Override
    public void showOrdersCount(final int count) {
        run(new Call("showOrdersCount", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.showOrdersCount(count);
            }
        });
    }

    @Override
    public void showEmptyState() {
        run(new Call("listState", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.showEmptyState();
            }
        });
    }

    @Override
    public void showPendingCount(final int count) {
        run(new Call("showPendingCount", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.showPendingCount(count);
            }
        });
    }

    @Override
    public void showConnectionError() {
        run(new Call("listState", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.showConnectionError();
            }
        });
    }

    @Override
    public void hideList() {
        run(new Call("listVisibility", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.hideList();
            }
        });
    }

    @Override
    public void showList() {
        run(new Call("listVisibility", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.showList();
            }
        });
    }

    @Override
    public void showLoading() {
        run(new Call("loading", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.showLoading();
            }
        });
    }

    @Override
    public void hideLoading() {
        run(new Call("loading", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void hideMessage() {
        run(new Call("listState", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.hideMessage();
            }
        });
    }

    @Override
    public void showStepRequired(final int step) {
        run(new Call("listState", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.showStepRequired(step);
            }
        });
    }

    @Override
    public void showRatingRequired(final int minRating) {
        run(new Call("listState", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.showRatingRequired(minRating);
            }
        });
    }

    @Override
    public void showChecklistMessage(int messageResId) {
        ErrorMessageCommand command = new ErrorMessageCommand(messageResId, 5);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DetailView view : views) {
            view.showChecklistMessage(messageResId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showTryAgainInSecError(int seconds) {
        ErrorMessageCommand command = new ErrorMessageCommand(seconds, 7);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DetailView view : views) {
            view.showTryAgainInSecError(seconds);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setActivityResultFlag() {
        run(new Call("setActivityResultFlag", SkipStrategy.class) {
            @Override
            public void apply(DetailView view) {
                view.setActivityResultFlag();
            }
        });
    }
}
