// Stand-in for a view library's saved state (internal to the library; which view's is not known),
// that app.state.StateCreator builds for kind 3: it carries only the parent view's state.
package app.track;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class TrackState extends AbsSavedState {
   public static final Parcelable.Creator<TrackState> CREATOR = new StateCreator(3);

   public TrackState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
   }
}
