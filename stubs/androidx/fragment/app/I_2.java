// Stand-in for a view library's saved state (internal to the library; which view's is not known),
// that app.state.StateCreator builds for kind 6: it carries only the parent view's state.
package androidx.fragment.app;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class I_2 extends AbsSavedState {
   public static final Parcelable.Creator<I_2> CREATOR = new StateCreator(6);

   public I_2(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
   }
}
