// Stand-in for a view library's saved state (internal to the library; which view's is not known),
// that app.state.StateCreator builds for kind 10: it carries only the parent view's state.
package app.ui2;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class QrView extends AbsSavedState {
   public static final Parcelable.Creator<QrView> CREATOR = new StateCreator(10);

   public QrView(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
   }
}
