// Stand-in for a view library's saved state (internal to the library; which view's is not known),
// that app.state.StateCreator builds for kind 1: it carries only the parent view's state.
package app.readable;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class ReadableState extends AbsSavedState {
   public static final Parcelable.Creator<ReadableState> CREATOR = new StateCreator(1);

   public ReadableState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
   }
}
