package app.tree;

import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

/**
 * The saved state of a view that keeps nothing of its own: only its parent's state travels in the
 * parcel. StateCreator kind 8 reads it back.
 */
public final class TreeState extends AbsSavedState {
    public TreeState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
    }
}
