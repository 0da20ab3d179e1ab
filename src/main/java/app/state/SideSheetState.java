/*
 * Saves a side sheet behavior's int state h after the parent saved state; CREATOR uses
 * StateCreator kind 0 to rebuild it.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetState extends androidx.customview.view.AbsSavedState {
   public static final Parcelable.Creator<SideSheetState> CREATOR = new StateCreator(0);
   public final int state;
   public SideSheetState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      // Read after the parent state, in the order writeToParcel writes it.
      this.state = parcel.readInt();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(this.state);
   }

   public SideSheetState(SideSheetBehavior behavior) {
      super(AbsSavedState.EMPTY_STATE);
      this.state = behavior.h;
   }
}
