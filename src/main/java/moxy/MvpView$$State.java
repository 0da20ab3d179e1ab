package moxy;

import moxy.viewstate.MvpViewState;

/**
 * View state of a presenter whose view declares no commands of its own, as Moxy's annotation
 * processor makes it; no processor runs in this build, so it is written out here.
 */
public class MvpView$$State extends MvpViewState<MvpView> implements MvpView {
}
