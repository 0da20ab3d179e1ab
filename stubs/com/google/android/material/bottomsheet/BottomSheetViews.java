// Stand-in for the members of Material's BottomSheetBehavior that the library keeps to its own
// package (the sheet's view reference, its drag helper and state setter), that
// app.state.SheetSettler and app.provider.ProviderSupplier use to settle a bottom sheet on the
// next animation frame.
package com.google.android.material.bottomsheet;

import java.lang.ref.Reference;

public final class BottomSheetViews {
   private BottomSheetViews() {
   }

   /** The behavior's reference to its sheet view; null until the sheet is laid out. */
   public static Reference viewRef(BottomSheetBehavior<?> behavior) {
      return behavior.viewRef;
   }

   /**
    * One frame of a settle: true while the drag helper still moves the sheet (the caller posts
    * again); otherwise a sheet still settling takes targetState and false is returned.
    */
   public static boolean continueSettling(BottomSheetBehavior<?> behavior, int targetState) {
      if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling(true)) {
         return true;
      }
      if (behavior.state == BottomSheetBehavior.STATE_SETTLING) {
         behavior.setStateInternal(targetState);
      }
      return false;
   }
}
