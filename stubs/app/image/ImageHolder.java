// Stand-in for a view library's saved state (internal to the library; which view's is not known),
// that app.state.StateCreator builds for kind 14: it carries only the parent view's state.
package app.image;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.state.StateCreator;

public final class ImageHolder extends AbsSavedState {
   public static final Parcelable.Creator<ImageHolder> CREATOR = new StateCreator(14);

   public ImageHolder(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
   }
}
