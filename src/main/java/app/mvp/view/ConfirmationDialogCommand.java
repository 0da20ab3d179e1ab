/*
 * Carries one of three dialog or price calls for Moxy to replay, and the constructor used decides
 * the target view. Each constructor fixes the tag, the strategy and the type code. apply then
 * casts the view, the stored payload and the parcel back to the types that constructor accepted.
 * The payment calls store two PaymentType values, while the dialog call stores a String and a
 * LatLngPoint.
 */
package app.mvp.view;

import android.os.Parcelable;

import app.geo2.LatLngPoint;
import app.maps.util.PaymentType;
import app.view.commands.SelectionSettingsView;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ConfirmationDialogCommand extends ViewCommand {

   public final int firstValue;
   public final Object payload;
   /**
    * Holds the second PaymentType or a LatLngPoint depending on the constructor, so both types must be
    * Parcelable.
    */
   public final Parcelable parcel;
   public final int secondValue;
   public final boolean flag;
   // selects which view method apply() dispatches to
   public final int type;


   /**
    * The two payment constructors differ only in parameter order. (int, int, PaymentType,
    * PaymentType, boolean) gives type 1 with tag "write_prices". Swapping to (PaymentType,
    * PaymentType, int, int, boolean) gives type 0 with SkipStrategy, so argument order decides
    * both the target view and the queueing.
    */
   public ConfirmationDialogCommand(int firstValue, int secondValue, PaymentType firstPayment, PaymentType secondPayment, boolean flag) {
      super("write_prices", AddToEndSingleStrategy.class);
      this.type = 1;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
      this.payload = firstPayment;
      this.parcel = secondPayment;
      this.flag = flag;
   }

   public ConfirmationDialogCommand(PaymentType firstPayment, PaymentType secondPayment, int firstValue, int secondValue, boolean flag) {
      // SkipStrategy means this call reaches only the views attached at that moment and is not
      // replayed to a view that attaches later.
      super("go_to_select_payment_method", SkipStrategy.class);
      this.type = 0;
      this.payload = firstPayment;
      this.parcel = secondPayment;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
      this.flag = flag;
   }

   public ConfirmationDialogCommand(int firstValue, boolean flag, int secondValue, String text, LatLngPoint point) {
      super("show_confirmation_dialog", SkipStrategy.class);
      this.type = 2;
      this.firstValue = firstValue;
      this.flag = flag;
      this.secondValue = secondValue;
      this.payload = text;
      this.parcel = point;
   }

   @Override
   public final void apply(MvpView view) {
      switch(this.type) {
      case 0:
         ((CreateOrderView)view).showPriceChange(this.firstValue, this.secondValue, (PaymentType)this.payload, (PaymentType)this.parcel, this.flag);
         return;
      case 1:
         ((QrPaymentView)view).showConfirmationDialog(this.firstValue, this.secondValue, (PaymentType)this.payload, (PaymentType)this.parcel, this.flag);
         return;
      // The default branch covers type 2, the only other value any constructor sets. Here payload
      // and parcel are cast to String and LatLngPoint, which only the third constructor stores.
      default:
         ((SelectionSettingsView)view).showDialog(this.firstValue, this.flag, this.secondValue, (String)this.payload, (LatLngPoint)this.parcel);
      }
   }
}
