// Stand-in for a pager view's saved state (internal to its library), that app.state.StateCreator
// builds for kind 5: after the parent view's state come two ints and the adapter's own state.
// Before API 24 the creator reads those three itself, after the one-argument constructor.
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.state.StateCreator;

public final class ParcelableState extends View.BaseSavedState {
   public static final Parcelable.Creator<ParcelableState> CREATOR = new StateCreator(5);
   public int firstInt;
   public int secondInt;
   public Parcelable parcelable;

   public ParcelableState(Parcel parcel) {
      super(parcel);
   }

   public ParcelableState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      this.firstInt = parcel.readInt();
      this.secondInt = parcel.readInt();
      this.parcelable = parcel.readParcelable(loader);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(this.firstInt);
      parcel.writeInt(this.secondInt);
      parcel.writeParcelable(this.parcelable, flags);
   }
}
