package app.torderel;

import app.chat.ui.ChatView;
import app.mvp.view.TordeRelView;

import java.io.File;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * The view command of the views' one-file calls; kind picks the method and the view type it is
 * applied to: 1 ChatView.showFile (kept for replay, a later file replaces it), 2
 * TordeRelView.shareFile (run once).
 */
public final class FileCommand extends ViewCommand {

    public final File file;

    public final int kind;

    public FileCommand(File file, int kind) {
        super(kind == 1 ? "showFile" : "shareFile",
                kind == 1 ? AddToEndSingleStrategy.class : OneExecutionStateStrategy.class);
        this.file = file;
        this.kind = kind;
    }

    @Override
    public void apply(MvpView view) {
        if (kind == 1) {
            ((ChatView) view).showFile(file);
        } else {
            ((TordeRelView) view).shareFile(file);
        }
    }
}
