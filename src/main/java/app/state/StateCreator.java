/*
 * Turns a parcel into one of several saved-state types, chosen by the integer kind given at
 * construction, and creates typed arrays for the same kinds. The loader overload passes its
 * ClassLoader to each constructor, while the plain overload passes null. Both use the same case
 * numbers, so one kind maps to one class across all three methods. Kinds 0 to 13 are listed; every
 * other value, including negatives, builds an ImageHolder.
 */
package app.state;

import app.events.ClearEvent;

import androidx.customview.view.AbsSavedState;

import app.parcel.ParcelableState;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.I_2;
import androidx.recyclerview.widget.t0_2;

import app.ui2.QrView;

import app.readable.ReadableState;

import app.track.TrackState;

import app.tree.TreeState;

import app.panel.PanelState;

import app.behavior.ColorState;

import app.values.CheckedState;

import app.values.ValueHolder;

import app.image.ImageHolder;

public final class StateCreator implements Parcelable.ClassLoaderCreator {
   // Selects which Parcelable type this creator builds.
   public final int kind;
   /**
    * kind must match the type this creator is registered for; SideSheetState.CREATOR uses kind 0.
    */
   public StateCreator(int kind) {
      this.kind = kind;
   }

   /**
    * Each case hands the parcel to the class constructor, which reads its own fields, so reads
    * must follow the order in which the object was written.
    */
   @Override
   public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
      switch (kind) {
         case 0: return new SideSheetState(parcel, loader);
         case 1: return new ReadableState(parcel, loader);
         case 2: return new ClearEvent(parcel, loader);
         case 3: return new TrackState(parcel, loader);
         // Kind 4 accepts only an empty parent state. It always returns the shared
         // AbsSavedState.EMPTY_STATE, so nothing is read after the parent slot. A non-null parent
         // throws IllegalStateException.
         case 4: {
            Parcelable superState = parcel.readParcelable(loader);
            if (superState != null) {
               throw new IllegalStateException("superState must be null");
            }
            return AbsSavedState.EMPTY_STATE;
         }
         case 5:
            // From API level N (24) onward, the two-argument constructor reads the parcel with the
            // supplied loader.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               return new ParcelableState(parcel, loader);
            } else {
               // Below N, the single-argument constructor runs first, then two ints and a nested
               // Parcelable are read here in that order into firstInt, secondInt and parcelable.
               // The nested read passes null, so it uses the default class loader instead of the
               // loader argument.
               ParcelableState state = new ParcelableState(parcel);
               state.firstInt = parcel.readInt();
               state.secondInt = parcel.readInt();
               state.parcelable = parcel.readParcelable((ClassLoader)null);
               return state;
            }
         case 6: return new I_2(parcel, loader);
         case 7: return new t0_2(parcel, loader);
         case 8: return new TreeState(parcel, loader);
         case 9: return new PanelState(parcel, loader);
         case 10: return new QrView(parcel, loader);
         case 11: return new ColorState(parcel, loader);
         case 12: return new CheckedState(parcel, loader);
         case 13: return new ValueHolder(parcel, loader);
         // Example: kind 14 or -1 reaches here and reads an ImageHolder.
         default: return new ImageHolder(parcel, loader);
      }
   }

   /**
    * The array element type must match the class built for the same kind. For kind 4 that is the
    * base type, AbsSavedState, because the result is the shared empty state.
    */
   @Override
   public final Object[] newArray(int size) {
      switch (kind) {
         case 0: return new SideSheetState[size];
         case 1: return new ReadableState[size];
         case 2: return new ClearEvent[size];
         case 3: return new TrackState[size];
         case 4: return new AbsSavedState[size];
         case 5: return new ParcelableState[size];
         case 6: return new I_2[size];
         case 7: return new t0_2[size];
         case 8: return new TreeState[size];
         case 9: return new PanelState[size];
         case 10: return new QrView[size];
         case 11: return new ColorState[size];
         case 12: return new CheckedState[size];
         case 13: return new ValueHolder[size];
         // Any kind without a case gets an ImageHolder array, the same default createFromParcel
         // uses.
         default: return new ImageHolder[size];
      }
   }

   /**
    * Uses the same switch as the loader overload, but every constructor receives null instead of a
    * loader.
    */
   @Override
   public final Object createFromParcel(Parcel parcel) {
      switch (kind) {
         case 0: return new SideSheetState(parcel, null);
         case 1: return new ReadableState(parcel, null);
         case 2: return new ClearEvent(parcel, null);
         case 3: return new TrackState(parcel, null);
         // Repeats the kind 4 check from the loader overload, reading the parent slot with the
         // default class loader.
         case 4: {
            Parcelable superState = parcel.readParcelable(null);
            if (superState != null) {
               throw new IllegalStateException("superState must be null");
            }
            return AbsSavedState.EMPTY_STATE;
         }
         case 5:
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               return new ParcelableState(parcel, null);
            } else {
               ParcelableState state = new ParcelableState(parcel);
               state.firstInt = parcel.readInt();
               state.secondInt = parcel.readInt();
               state.parcelable = parcel.readParcelable((ClassLoader)null);
               return state;
            }
         case 6: return new I_2(parcel, null);
         case 7: return new t0_2(parcel, null);
         case 8: return new TreeState(parcel, null);
         case 9: return new PanelState(parcel, null);
         case 10: return new QrView(parcel, null);
         case 11: return new ColorState(parcel, null);
         case 12: return new CheckedState(parcel, null);
         case 13: return new ValueHolder(parcel, null);
         default: return new ImageHolder(parcel, null);
      }
   }
}
