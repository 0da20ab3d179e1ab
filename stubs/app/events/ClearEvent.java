// Stand-in for a view library's saved state (internal to the library; which view's is not known),
// that app.state.StateCreator builds for kind 2: it carries only the parent view's state.
package app.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class ClearEvent extends AbsSavedState {
   public static final Parcelable.Creator<ClearEvent> CREATOR = new StateCreator(2);

   public ClearEvent(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
   }
}
