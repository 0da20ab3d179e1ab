package bindings;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.nav.DetailsBinding;
import tgf.pult.design.view.PultButton;

/**
 * Views of the order confirmation dialog: the confirm and cancel buttons and the order details;
 * kind is the number its creator passes.
 */
public final class MainContainerBinding {
    public final ConstraintLayout root;

    public final PultButton confirmButton;

    public final PultButton cancelButton;

    public final DetailsBinding viewDataParent;

    public final int kind;

    public MainContainerBinding(ConstraintLayout rootLayout,
            PultButton confirmButton,
            PultButton cancelButton,
            DetailsBinding viewDataParent,
            int kind) {
        this.root = rootLayout;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.viewDataParent = viewDataParent;
        this.kind = kind;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
