// Stand-in for androidx.customview's AbsSavedState (the base of the library views' saved states),
// that app.state's SideSheetState and StateCreator use: it is the served AbsSavedState itself,
// so the parent view state travels first in the parcel and EMPTY_STATE stands for "no parent state".
package app.customview;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public abstract class SavedStateBase extends AbsSavedState {
   protected SavedStateBase(Parcelable superState) {
      super(superState);
   }

   protected SavedStateBase(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
   }
}
