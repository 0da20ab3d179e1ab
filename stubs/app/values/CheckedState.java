// Stand-in for a checkable view's saved state (internal to its library), that
// app.state.StateCreator builds for kind 12: after the parent view's state comes the checked flag,
// as an int (1 checked, 0 not).
package app.values;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class CheckedState extends AbsSavedState {
   public static final Parcelable.Creator<CheckedState> CREATOR = new StateCreator(12);
   public final boolean checked;

   public CheckedState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      this.checked = parcel.readInt() == 1;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(this.checked ? 1 : 0);
   }
}
