// Stand-in for a view library's saved state (internal to the library; which view's is not known),
// that app.state.StateCreator builds for kind 9: it carries only the parent view's state.
package app.panel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class PanelState extends AbsSavedState {
   public static final Parcelable.Creator<PanelState> CREATOR = new StateCreator(9);

   public PanelState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
   }
}
