// Stand-in for CoordinatorLayout's saved state (internal to the library: a protected nested
// class), that app.state.StateCreator builds for kind 11: after the parent view's state come the
// saved states of the layout's child behaviors, keyed by child view id.
package app.behavior;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class ColorState extends AbsSavedState {
   public static final Parcelable.Creator<ColorState> CREATOR = new StateCreator(11);
   public final SparseArray<Parcelable> behaviorStates;

   public ColorState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      int size = parcel.readInt();
      int[] ids = new int[size];
      parcel.readIntArray(ids);
      Parcelable[] states = parcel.readParcelableArray(loader);
      this.behaviorStates = new SparseArray<>(size);
      for (int i = 0; i < size; i++) {
         this.behaviorStates.append(ids[i], states[i]);
      }
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      int size = this.behaviorStates.size();
      int[] ids = new int[size];
      Parcelable[] states = new Parcelable[size];
      for (int i = 0; i < size; i++) {
         ids[i] = this.behaviorStates.keyAt(i);
         states[i] = this.behaviorStates.valueAt(i);
      }
      parcel.writeInt(size);
      parcel.writeIntArray(ids);
      parcel.writeParcelableArray(states, flags);
   }
}
