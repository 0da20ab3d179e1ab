/*
 * Moxy view state for a plain MvpView that adds no view methods.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

public final class EmptyViewState extends MvpViewState<MvpView> implements MvpView {
}
