// Stand-in for Material's SideSheetBehavior (Material 1.8 and later; the build stays on 1.4.0,
// which has none), that app.state's SheetSettler and SideSheetState use: a CoordinatorLayout
// behavior that keeps the sheet view it lays out (p) and the sheet's state (h, Material's state
// numbers), and saves and restores that state. It neither drags nor animates the sheet.
package com.google.android.material.sidesheet;

import android.os.Parcelable;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.state.SideSheetState;

import java.lang.ref.WeakReference;

public class SideSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
   /** The sheet view, once laid out. */
   public WeakReference<V> p;
   /** The sheet's state; it starts expanded (3). */
   public int h = 3;

   @Override
   public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
      if (p == null || p.get() != child) {
         p = new WeakReference<>(child);
      }
      parent.onLayoutChild(child, layoutDirection);
      return true;
   }

   @Override
   public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
      return new SideSheetState(this);
   }

   @Override
   public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
      if (state instanceof SideSheetState) {
         h = ((SideSheetState) state).state;
      }
   }
}
