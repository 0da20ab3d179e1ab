// Stand-in for RecyclerView's saved state (internal to the library), that app.state.StateCreator
// builds for kind 7: after the parent view's state comes the layout manager's own state, read with
// the given class loader, or with the layout manager's when none is given.
package androidx.recyclerview.widget;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class t0_2 extends AbsSavedState {
   public static final Parcelable.Creator<t0_2> CREATOR = new StateCreator(7);
   public final Parcelable layoutState;

   public t0_2(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      this.layoutState = parcel.readParcelable(
            loader != null ? loader : RecyclerView.LayoutManager.class.getClassLoader());
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeParcelable(this.layoutState, 0);
   }
}
