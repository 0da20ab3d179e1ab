// Stand-in for Material's bottom-sheet settle runnable (internal to the library), that
// app.state.SheetSettler posts (kind 16) on the sheet view's next animation frame: it moves the
// sheet on by one frame and posts itself again while the sheet still moves; once it stops, the
// sheet takes the settler's last requested state.
package app.provider;

import app.state.SheetSettler;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetViews;

public final class ProviderSupplier implements Runnable {
   public final Object target;
   public final int kind;

   public ProviderSupplier(Object target, int kind) {
      this.target = target;
      this.kind = kind;
   }

   @Override
   public void run() {
      SheetSettler settler = (SheetSettler) target;
      settler.posted = false;
      if (BottomSheetViews.continueSettling((BottomSheetBehavior<?>) settler.host, settler.targetState)) {
         settler.postSettle(settler.targetState);
      }
   }
}
