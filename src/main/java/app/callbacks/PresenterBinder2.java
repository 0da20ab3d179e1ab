/*
 * Connects each Moxy view type to its presenter through one PresenterField subclass, choosing the
 * pair by the integer presenterKind fixed at construction. providePresenter creates a new
 * presenter for a view, and bind stores a presenter into that view's presenter field. Both methods
 * switch on the same kind with the same case numbers, so one kind names the same view class and
 * presenter class in each. A view or presenter whose runtime class does not match its kind fails a
 * cast with ClassCastException. Kinds 0 to 28 are listed one by one, and every other value falls
 * to the LorvoDexFragment pair.
 */
package app.callbacks;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import ru.seltetia.android.pult.mvp.presenter.MainActiveOrdersChildPresenter;
import ru.seltetia.android.pult.mvp.presenter.MainOtherOrdersChildPresenter;
import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter;
import ru.seltetia.android.pult.mvp.presenter.MapPresenter;
import ru.seltetia.android.pult.mvp.presenter.MessagesPresenter;
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter;
import ru.seltetia.android.pult.mvp.presenter.layers.LayerDriversMapPresenter;
import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter;
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter;
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter;
import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter;
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment;
import ru.seltetia.android.pult.ui.fragment.layers.LayerDriversMapFragment;
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment;
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment;
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment;
import ru.seltetia.android.pult.ui.fragment.layers.LayerLorvoDexFragment;
import ru.seltetia.android.pult.ui.fragment.layers.MapOverlayDriversQueueFragment;
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment;
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzPresenter;
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzTomorrowFragment;
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzTomorrowPresenter;
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiFragment;
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiPresenter;
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiReservationFragment;
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiReservationPresenter;
import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiFragmentV2;
import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiPresenterV2;
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity;
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderF2Dialog;
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderF2Presenter;
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderPresenter;
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity;
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelPresenter;
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity;
import ru.seltetia.android.pult.ui.screens.chat.ChatPresenter;
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderDialog;
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderPresenter;
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment;
import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment;
import ru.seltetia.android.pult.ui.screens.main.orders.MainActiveOrdersChildFragment;
import ru.seltetia.android.pult.ui.screens.main.orders.MainOtherOrdersChildFragment;
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity;
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderPresenter;
import ru.seltetia.android.pult.ui.screens.polls.InterviewPresenter;
import ru.seltetia.android.pult.ui.screens.polls.PassInterviewPresenter;
import ru.seltetia.android.pult.ui.screens.polls.PassPollActivity;
import ru.seltetia.android.pult.ui.screens.polls.PollListActivity;
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.AuctionOrdersDialog;
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersActivity;
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersPresenter;
import ru.seltetia.android.pult.ui.screens.lorvodex.checklist.PoolChecklistOrdersFragment;
import ru.seltetia.android.pult.ui.screens.lorvodex.checklist.PoolChecklistOrdersPresenter;
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity;
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersPresenter;
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity;
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenPresenter;
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment;
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter;

/**
 * One instance describes one presenter field; instances differ only in presenterKind and in the
 * tag, id and class handed to the parent.
 */
public final class PresenterBinder2 extends PresenterField {
   // Selects which view/presenter pair this field binds.
   public final int presenterKind;
   /**
    * kind has to agree with presenterClass. For example, kind 17 should come with the MapPresenter
    * class, since both methods use MainMapFragment and MapPresenter for 17 whatever class was
    * passed here.
    */
   public PresenterBinder2(Class presenterClass, String tag, String id, int kind) {
      // The parent receives tag, id and class in this order, which differs from this constructor's
      // parameter order.
      super(tag, id, presenterClass);
      this.presenterKind = kind;
   }

   /**
    * The view and presenter arrive as Object and MvpPresenter, so each branch casts both before
    * the assignment. The assignment writes the view's own presenter field directly, so that field
    * must be visible to this class.
    */
   @Override
   public final void bind(Object view, MvpPresenter presenter) {
      // Kinds 0 to 28 are listed explicitly. Every other value, including negatives, binds the
      // LorvoDexFragment pair.
      switch (this.presenterKind) {
         // Cases 0 to 6 pair the layer and overlay fragments with their presenters; the presenter
         // cast also fails if presenter is not the class this kind expects.
         case 0: ((LayerCoefficientsFragment)view).presenter = (LayerCoefficientsPresenter)presenter; break;
         case 1: ((LayerDriversMapFragment)view).presenter = (LayerDriversMapPresenter)presenter; break;
         case 2: ((LayerMinimalkasFragment)view).presenter = (LayerMinimalkasPresenter)presenter; break;
         case 3: ((LayerPoolILSOrdersFragment)view).presenter = (LayerPoolILSOrdersPresenter)presenter; break;
         case 4: ((LayerPoolOpenOrdersFragment)view).presenter = (LayerPoolOpenOrdersPresenter)presenter; break;
         case 5: ((LayerLorvoDexFragment)view).presenter = (LayerLorvoDexPresenter)presenter; break;
         case 6: ((MapOverlayDriversQueueFragment)view).presenter = (MapOverlayDriversQueuePresenter)presenter; break;
         // Cases 7 to 11 pair the settings fragments, with 11 using the V2 fragment and V2
         // presenter rather than the case 9 pair.
         case 7: ((APSettGruzFragment)view).presenter = (APSettGruzPresenter)presenter; break;
         case 8: ((APSettGruzTomorrowFragment)view).presenter = (APSettGruzTomorrowPresenter)presenter; break;
         case 9: ((APSettTaxiFragment)view).presenter = (APSettTaxiPresenter)presenter; break;
         case 10: ((APSettTaxiReservationFragment)view).presenter = (APSettTaxiReservationPresenter)presenter; break;
         case 11: ((APSettTaxiFragmentV2)view).presenter = (APSettTaxiPresenterV2)presenter; break;
         // Cases 12 to 16 bind activities and dialogs rather than fragments; the cast only needs
         // the view to be an instance of the named type.
         case 12: ((ConfirmOrderActivity)view).presenter = (ConfirmOrderPresenter)presenter; break;
         case 13: ((ConfirmOrderF2Dialog)view).presenter = (ConfirmOrderF2Presenter)presenter; break;
         case 14: ((TordeRelActivity)view).presenter = (TordeRelPresenter)presenter; break;
         case 15: ((ChatActivity)view).presenter = (ChatPresenter)presenter; break;
         case 16: ((CloseOrderDialog)view).presenter = (CloseOrderPresenter)presenter; break;
         // The view and presenter names differ here: a MainMapFragment takes a MapPresenter.
         case 17: ((MainMapFragment)view).presenter = (MapPresenter)presenter; break;
         case 18: ((MainMessagesFragment)view).presenter = (MessagesPresenter)presenter; break;
         case 19: ((MainActiveOrdersChildFragment)view).presenter = (MainActiveOrdersChildPresenter)presenter; break;
         case 20: ((MainOtherOrdersChildFragment)view).presenter = (MainOtherOrdersChildPresenter)presenter; break;
         case 21: ((DetailsOrderActivity)view).presenter = (DetailsOrderPresenter)presenter; break;
         // Cases 22 and 23 cross names as well: PassPollActivity holds a PassInterviewPresenter
         // and PollListActivity holds an InterviewPresenter.
         case 22: ((PassPollActivity)view).presenter = (PassInterviewPresenter)presenter; break;
         case 23: ((PollListActivity)view).presenter = (InterviewPresenter)presenter; break;
         // Kinds 24 and 25 both bind PoolAuctionOrdersPresenter, one into a dialog and one into an
         // activity, so the presenter class alone does not fix the kind.
         case 24: ((AuctionOrdersDialog)view).presenter = (PoolAuctionOrdersPresenter)presenter; break;
         case 25: ((PoolAuctionOrdersActivity)view).presenter = (PoolAuctionOrdersPresenter)presenter; break;
         case 26: ((PoolChecklistOrdersFragment)view).presenter = (PoolChecklistOrdersPresenter)presenter; break;
         case 27: ((PoolILSOrdersActivity)view).presenter = (PoolILSOrdersPresenter)presenter; break;
         // Kind 28 is the highest listed case; anything above it falls through to default.
         case 28: ((PoolOpenActivity)view).presenter = (PoolOpenPresenter)presenter; break;
         // Example: a kind of 29 or of -1 reaches this branch and expects a LorvoDexFragment view.
         default: ((LorvoDexFragment)view).presenter = (LorvoDexPresenter)presenter; break;
      }

   }

   /**
    * Each call builds a fresh presenter with its no-argument constructor; this method keeps no
    * instance of its own between calls.
    */
   @Override
   public final MvpPresenter providePresenter(Object view) {
      // Each branch casts the view to the type bind expects for the same kind, so a mismatched
      // view throws ClassCastException here too. The presenter itself is built without any
      // reference to the view.
      switch (this.presenterKind) {
         case 0: {
            // For kind 0, for example, a LayerCoefficientsFragment view yields a new
            // LayerCoefficientsPresenter.
            LayerCoefficientsFragment fragment = (LayerCoefficientsFragment) view;
            return new LayerCoefficientsPresenter();
         }
         case 1: {
            LayerDriversMapFragment fragment = (LayerDriversMapFragment) view;
            return new LayerDriversMapPresenter();
         }
         case 2: {
            LayerMinimalkasFragment fragment = (LayerMinimalkasFragment) view;
            return new LayerMinimalkasPresenter();
         }
         case 3: {
            LayerPoolILSOrdersFragment fragment = (LayerPoolILSOrdersFragment) view;
            return new LayerPoolILSOrdersPresenter();
         }
         case 4: {
            LayerPoolOpenOrdersFragment fragment = (LayerPoolOpenOrdersFragment) view;
            return new LayerPoolOpenOrdersPresenter();
         }
         case 5: {
            LayerLorvoDexFragment fragment = (LayerLorvoDexFragment) view;
            return new LayerLorvoDexPresenter();
         }
         case 6: {
            MapOverlayDriversQueueFragment fragment = (MapOverlayDriversQueueFragment) view;
            return new MapOverlayDriversQueuePresenter();
         }
         case 7: {
            APSettGruzFragment fragment = (APSettGruzFragment) view;
            return new APSettGruzPresenter();
         }
         case 8: {
            APSettGruzTomorrowFragment fragment = (APSettGruzTomorrowFragment) view;
            return new APSettGruzTomorrowPresenter();
         }
         case 9: {
            APSettTaxiFragment fragment = (APSettTaxiFragment) view;
            return new APSettTaxiPresenter();
         }
         case 10: {
            APSettTaxiReservationFragment fragment = (APSettTaxiReservationFragment) view;
            return new APSettTaxiReservationPresenter();
         }
         case 11: {
            APSettTaxiFragmentV2 fragment = (APSettTaxiFragmentV2) view;
            return new APSettTaxiPresenterV2();
         }
         case 12: {
            // Activity and dialog views from kind 12 on go through the same cast-then-construct
            // steps as the fragment cases.
            ConfirmOrderActivity activity = (ConfirmOrderActivity) view;
            return new ConfirmOrderPresenter();
         }
         case 13: {
            ConfirmOrderF2Dialog dialog = (ConfirmOrderF2Dialog) view;
            return new ConfirmOrderF2Presenter();
         }
         case 14: {
            TordeRelActivity activity = (TordeRelActivity) view;
            return new TordeRelPresenter();
         }
         case 15: {
            ChatActivity activity = (ChatActivity) view;
            return new ChatPresenter();
         }
         case 16: {
            CloseOrderDialog dialog = (CloseOrderDialog) view;
            return new CloseOrderPresenter();
         }
         case 17: {
            MainMapFragment fragment = (MainMapFragment) view;
            return new MapPresenter();
         }
         case 18: {
            MainMessagesFragment fragment = (MainMessagesFragment) view;
            return new MessagesPresenter();
         }
         case 19: {
            MainActiveOrdersChildFragment fragment = (MainActiveOrdersChildFragment) view;
            return new MainActiveOrdersChildPresenter();
         }
         case 20: {
            MainOtherOrdersChildFragment fragment = (MainOtherOrdersChildFragment) view;
            return new MainOtherOrdersChildPresenter();
         }
         case 21: {
            DetailsOrderActivity activity = (DetailsOrderActivity) view;
            return new DetailsOrderPresenter();
         }
         case 22: {
            PassPollActivity activity = (PassPollActivity) view;
            return new PassInterviewPresenter();
         }
         case 23: {
            PollListActivity activity = (PollListActivity) view;
            return new InterviewPresenter();
         }
         // Kinds 24 and 25 each return a separate new PoolAuctionOrdersPresenter, so the dialog
         // and the activity never receive the same object from this method.
         case 24: {
            AuctionOrdersDialog dialog = (AuctionOrdersDialog) view;
            return new PoolAuctionOrdersPresenter();
         }
         case 25: {
            PoolAuctionOrdersActivity activity = (PoolAuctionOrdersActivity) view;
            return new PoolAuctionOrdersPresenter();
         }
         case 26: {
            PoolChecklistOrdersFragment fragment = (PoolChecklistOrdersFragment) view;
            return new PoolChecklistOrdersPresenter();
         }
         case 27: {
            PoolILSOrdersActivity activity = (PoolILSOrdersActivity) view;
            return new PoolILSOrdersPresenter();
         }
         case 28: {
            PoolOpenActivity activity = (PoolOpenActivity) view;
            return new PoolOpenPresenter();
         }
         // Mirrors the default in bind, so any unlisted kind produces LorvoDexPresenter.
         default: {
            LorvoDexFragment fragment = (LorvoDexFragment) view;
            return new LorvoDexPresenter();
         }
      }
   }
}
