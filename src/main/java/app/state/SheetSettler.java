/*
 * Schedules a settle step for a side or bottom sheet behavior on the next animation frame and
 * remembers the requested state. postSettle records targetState only while the behavior still
 * holds a live view. It posts settleRunnable only while posted is false and then sets posted.
 * Calls that arrive while posted is true only overwrite the target, so the runnable later sees the
 * most recent request. mode, set by whichever constructor ran, picks the behavior type to cast
 * host to.
 */
package app.state;

import tasks.ScheduleRunnable;

import app.provider.ProviderSupplier;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import view.hierarchy.ViewCompat;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetViews;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

public final class SheetSettler {
   // 0 for a side sheet, 1 for a bottom sheet.
   public final int mode;
   /**
    * Once true, further postSettle calls skip posting and only update targetState.
    */
   public boolean posted;
   public final CoordinatorLayout.Behavior host;
   public final Runnable settleRunnable;
   public int targetState;
   /**
    * The runnable type differs per mode, and postSettle casts it back to that same type when
    * posting.
    */
   public SheetSettler(SideSheetBehavior host) {
      this.mode = 0;
      this.host = host;
      this.settleRunnable = new ScheduleRunnable(this, 9);
   }

   /**
    * Example: postSettle(3) then postSettle(4) before the frame posts one runnable and leaves
    * targetState at 4. If the view reference is null or already cleared, the call changes nothing.
    */
   public void postSettle(int newState) {
      switch (this.mode) {
         case 0: {
            SideSheetBehavior behavior = (SideSheetBehavior)host;
            Reference p = behavior.p;
            if (p != null && p.get() != null) {
               this.targetState = newState;
               if (!this.posted) {
                  View view = (View)behavior.p.get();
                  Runnable runnable = this.settleRunnable;
                  WeakHashMap tagMap = ViewCompat.viewMap;
                  view.postOnAnimation((ScheduleRunnable)runnable);
                  this.posted = true;
               }
            }
            break;
         }
         default: {
            BottomSheetBehavior behavior = (BottomSheetBehavior)host;
            Reference reference = BottomSheetViews.viewRef(behavior);
            if (reference != null && reference.get() != null) {
               this.targetState = newState;
               if (!this.posted) {
                  View view = (View)BottomSheetViews.viewRef(behavior).get();
                  Runnable runnable = this.settleRunnable;
                  WeakHashMap tagMap = ViewCompat.viewMap;
                  view.postOnAnimation((ProviderSupplier)runnable);
                  this.posted = true;
               }
            }
            break;
         }
      }
   }

   /**
    * Sets mode 1 so postSettle takes the bottom sheet branch and reaches the view through
    * BottomSheetViews.
    */
   public SheetSettler(BottomSheetBehavior host) {
      this.mode = 1;
      this.host = host;
      this.settleRunnable = new ProviderSupplier(this, 16);
   }
}
