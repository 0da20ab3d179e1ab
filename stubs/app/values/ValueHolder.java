// Stand-in for a view library's saved state (internal to the library; which view's is not known),
// that app.state.StateCreator builds for kind 13: it carries only the parent view's state.
package app.values;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class ValueHolder extends AbsSavedState {
   public static final Parcelable.Creator<ValueHolder> CREATOR = new StateCreator(13);

   public ValueHolder(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
   }
}
