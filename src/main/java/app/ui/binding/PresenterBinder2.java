/*
 * Creates and injects Moxy presenters for thirty activity screens through one PresenterField
 * subclass whose int index picks the screen. providePresenter casts the target to the activity
 * type for that index and returns a new presenter built with no arguments. bind casts both the
 * target and the presenter to the types for the same index and stores the presenter in the
 * activity's presenter field. Both methods follow one index table, so the presenter type
 * providePresenter yields for an index is the type bind expects, and a target or presenter of the
 * wrong type for the index throws ClassCastException.
 */
package app.ui.binding;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import ru.seltetia.android.pult.mvp.presenter.BalancePresenter;
import ru.seltetia.android.pult.mvp.presenter.BalanceTransferPresenter;
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter;
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter;
import ru.seltetia.android.pult.mvp.presenter.DriversQueueDetailingPresenter;
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter;
import ru.seltetia.android.pult.mvp.presenter.FuelCardsPresenter;
import ru.seltetia.android.pult.mvp.presenter.GFMotivationPresenter;
import ru.seltetia.android.pult.mvp.presenter.GeozonePresenter;
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter;
import ru.seltetia.android.pult.mvp.presenter.MainPresenter;
import ru.seltetia.android.pult.mvp.presenter.MinimalkasPresenter;
import ru.seltetia.android.pult.mvp.presenter.NewMotivationPresenter;
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter;
import ru.seltetia.android.pult.mvp.presenter.OrderParkingsPresenter;
import ru.seltetia.android.pult.mvp.presenter.OrderPaymentMethodPresenter;
import ru.seltetia.android.pult.mvp.presenter.PTKDiscountPresenter;
import ru.seltetia.android.pult.mvp.presenter.PaidShiftsPresenter;
import ru.seltetia.android.pult.mvp.presenter.PartnersShopsPresenter;
import ru.seltetia.android.pult.mvp.presenter.RateFranchPresenter;
import ru.seltetia.android.pult.mvp.presenter.RefillBalancePresenter;
import ru.seltetia.android.pult.mvp.presenter.StatisticsOrdersPresenter;
import ru.seltetia.android.pult.mvp.presenter.StatisticsPresenter;
import ru.seltetia.android.pult.mvp.presenter.SupportDialogPresenter;
import ru.seltetia.android.pult.mvp.presenter.QuanetroPresenter;
import ru.seltetia.android.pult.mvp.presenter.QuanetroTicketPresenter;
import ru.seltetia.android.pult.mvp.presenter.WithdrawSenimPresenter;
import ru.seltetia.android.pult.mvp.presenter.WithdrawTinkoffPresenter;
import ru.seltetia.android.pult.ui.activity.BalanceActivity;
import ru.seltetia.android.pult.ui.activity.BalanceTransferActivity;
import ru.seltetia.android.pult.ui.activity.ChangePartnerActivity;
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity;
import ru.seltetia.android.pult.ui.activity.EnterActivity;
import ru.seltetia.android.pult.ui.activity.FuelCardsActivity;
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity;
import ru.seltetia.android.pult.ui.activity.GeozoneActivity;
import ru.seltetia.android.pult.ui.activity.LeagueActivity;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import ru.seltetia.android.pult.ui.activity.MinimalkasActivity;
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity;
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity;
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity;
import ru.seltetia.android.pult.ui.activity.PTKDiscountActivity;
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity;
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity;
import ru.seltetia.android.pult.ui.activity.RateFranchActivity;
import ru.seltetia.android.pult.ui.activity.RefillBalanceActivity;
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity;
import ru.seltetia.android.pult.ui.activity.QuanetroActivity;
import ru.seltetia.android.pult.ui.activity.QuanetroTicketActivity;
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity;
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity;
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsActivity;
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsOrdersActivity;
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawSenimActivity;
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawTinkoffActivity;
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity;
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity;
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationAutoPresenter;
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationDriverPresenter;

public final class PresenterBinder2
extends PresenterField {
    /**
     * Selects the activity and presenter pair in both methods; 0 to 29 name distinct pairs, and
     * values outside that range fall to the default branches, which use the index-29 pair.
     */
    public final int index;

    /**
     * The superclass takes tag, presenterId and presenterClass in that order, which differs from
     * this constructor's parameter order; nothing here checks that presenterClass matches the
     * presenter type the index produces.
     */
    public PresenterBinder2(Class presenterClass, String tag, String presenterId, int index) {
        super(tag, presenterId, presenterClass);
        this.index = index;
    }

    @Override
    public final void bind(Object target, MvpPresenter mvpPresenter) {
        switch (this.index) {
            default: 
            // default is stacked on case 29, so any index outside 0 to 28, whether negative or 30
            // and above, binds as index 29; index 35, for example, takes this branch.
            case 29: {
                ((WithdrawTinkoffActivity)target).presenter = (WithdrawTinkoffPresenter)mvpPresenter;
                return;
            }
            // Indices 28 and 29 use the activities imported from the withdraw package.
            case 28: {
                ((WithdrawSenimActivity)target).presenter = (WithdrawSenimPresenter)mvpPresenter;
                return;
            }
            case 27: {
                ((StatisticsOrdersActivity)target).presenter = (StatisticsOrdersPresenter)mvpPresenter;
                return;
            }
            // Indices 26 and 27 are the two activities from the statistics package.
            case 26: {
                ((StatisticsActivity)target).presenter = (StatisticsPresenter)mvpPresenter;
                return;
            }
            case 25: {
                ((OrderPaymentMethodActivity)target).presenter = (OrderPaymentMethodPresenter)mvpPresenter;
                return;
            }
            // Indices 24 and 25 are the activities from the create_order package; their presenters
            // come from the same presenter package as the others.
            case 24: {
                ((CreateOrderActivity)target).presenter = (CreateOrderPresenter)mvpPresenter;
                return;
            }
            case 23: {
                ((QuanetroTicketActivity)target).presenter = (QuanetroTicketPresenter)mvpPresenter;
                return;
            }
            case 22: {
                ((QuanetroActivity)target).presenter = (QuanetroPresenter)mvpPresenter;
                return;
            }
            case 21: {
                ((SupportDialogActivity)target).presenter = (SupportDialogPresenter)mvpPresenter;
                return;
            }
            case 20: {
                ((RefillBalanceActivity)target).presenter = (RefillBalancePresenter)mvpPresenter;
                return;
            }
            case 19: {
                ((RateFranchActivity)target).presenter = (RateFranchPresenter)mvpPresenter;
                return;
            }
            case 18: {
                ((PartnersShopsActivity)target).presenter = (PartnersShopsPresenter)mvpPresenter;
                return;
            }
            case 17: {
                ((PaidShiftsActivity)target).presenter = (PaidShiftsPresenter)mvpPresenter;
                return;
            }
            case 16: {
                ((PTKDiscountActivity)target).presenter = (PTKDiscountPresenter)mvpPresenter;
                return;
            }
            case 15: {
                ((OrderParkingsActivity)target).presenter = (OrderParkingsPresenter)mvpPresenter;
                return;
            }
            case 14: {
                ((OrderDocumentsActivity)target).presenter = (OrderDocumentsPresenter)mvpPresenter;
                return;
            }
            case 13: {
                ((NewMotivationActivity)target).presenter = (NewMotivationPresenter)mvpPresenter;
                return;
            }
            case 12: {
                ((MinimalkasActivity)target).presenter = (MinimalkasPresenter)mvpPresenter;
                return;
            }
            // Index 11 pairs MainActivity with MainPresenter; like every case, it writes a field
            // named presenter, so each listed activity must declare a field with that name and the
            // presenter's type that this class can write.
            case 11: {
                ((MainActivity)target).presenter = (MainPresenter)mvpPresenter;
                return;
            }
            case 10: {
                ((LeagueActivity)target).presenter = (LeaguePresenter)mvpPresenter;
                return;
            }
            case 9: {
                ((GeozoneActivity)target).presenter = (GeozonePresenter)mvpPresenter;
                return;
            }
            case 8: {
                ((GFMotivationActivity)target).presenter = (GFMotivationPresenter)mvpPresenter;
                return;
            }
            case 7: {
                ((FuelCardsActivity)target).presenter = (FuelCardsPresenter)mvpPresenter;
                return;
            }
            case 6: {
                ((EnterActivity)target).presenter = (EnterPresenter)mvpPresenter;
                return;
            }
            case 5: {
                ((DriversQueueDetailingActivity)target).presenter = (DriversQueueDetailingPresenter)mvpPresenter;
                return;
            }
            case 4: {
                ((ChangePartnerActivity)target).presenter = (ChangePartnerPresenter)mvpPresenter;
                return;
            }
            case 3: {
                ((BalanceTransferActivity)target).presenter = (BalanceTransferPresenter)mvpPresenter;
                return;
            }
            case 2: {
                ((BalanceActivity)target).presenter = (BalancePresenter)mvpPresenter;
                return;
            }
            // Indices 1 and 0 are the only pairs whose activity and presenter both come from the
            // registration screens package and its mvp subpackage.
            case 1: {
                ((RegistrationDriverActivity)target).presenter = (RegistrationDriverPresenter)mvpPresenter;
                return;
            }
            // Case 0 has no body and no return, so control leaves the switch and runs the
            // assignment below; adding a return here would leave index 0 unbound.
            case 0: 
        }
        ((RegistrationAutoActivity)target).presenter = (RegistrationAutoPresenter)mvpPresenter;
    }

    @Override
    public final MvpPresenter providePresenter(Object target) {
        switch (this.index) {
            // Unlike bind, default stands alone here and case 29 has no label, so index 29 and
            // every out-of-range index reach this branch and get the index-29 presenter, which
            // matches what bind assigns for them.
            default: {
                WithdrawTinkoffActivity withdrawTinkoffActivity = (WithdrawTinkoffActivity)target;
                return new WithdrawTinkoffPresenter();
            }
            case 28: {
                WithdrawSenimActivity withdrawSenimActivity = (WithdrawSenimActivity)target;
                return new WithdrawSenimPresenter();
            }
            case 27: {
                StatisticsOrdersActivity statisticsOrdersActivity = (StatisticsOrdersActivity)target;
                return new StatisticsOrdersPresenter();
            }
            case 26: {
                StatisticsActivity statisticsActivity = (StatisticsActivity)target;
                return new StatisticsPresenter();
            }
            case 25: {
                OrderPaymentMethodActivity orderPaymentMethodActivity = (OrderPaymentMethodActivity)target;
                return new OrderPaymentMethodPresenter();
            }
            // Example: index 24 checks that target is a CreateOrderActivity and returns a new
            // CreateOrderPresenter, the type that bind's case 24 casts to.
            case 24: {
                CreateOrderActivity createOrderActivity = (CreateOrderActivity)target;
                return new CreateOrderPresenter();
            }
            case 23: {
                QuanetroTicketActivity quanetroTicketActivity = (QuanetroTicketActivity)target;
                return new QuanetroTicketPresenter();
            }
            case 22: {
                QuanetroActivity quanetroActivity = (QuanetroActivity)target;
                return new QuanetroPresenter();
            }
            case 21: {
                SupportDialogActivity supportDialogActivity = (SupportDialogActivity)target;
                return new SupportDialogPresenter();
            }
            case 20: {
                RefillBalanceActivity refillBalanceActivity = (RefillBalanceActivity)target;
                return new RefillBalancePresenter();
            }
            case 19: {
                RateFranchActivity rateFranchActivity = (RateFranchActivity)target;
                return new RateFranchPresenter();
            }
            case 18: {
                PartnersShopsActivity partnersShopsActivity = (PartnersShopsActivity)target;
                return new PartnersShopsPresenter();
            }
            case 17: {
                PaidShiftsActivity paidShiftsActivity = (PaidShiftsActivity)target;
                return new PaidShiftsPresenter();
            }
            case 16: {
                PTKDiscountActivity pTKDiscountActivity = (PTKDiscountActivity)target;
                return new PTKDiscountPresenter();
            }
            case 15: {
                OrderParkingsActivity orderParkingsActivity = (OrderParkingsActivity)target;
                return new OrderParkingsPresenter();
            }
            case 14: {
                OrderDocumentsActivity orderDocumentsActivity = (OrderDocumentsActivity)target;
                return new OrderDocumentsPresenter();
            }
            case 13: {
                NewMotivationActivity newMotivationActivity = (NewMotivationActivity)target;
                return new NewMotivationPresenter();
            }
            case 12: {
                MinimalkasActivity minimalkasActivity = (MinimalkasActivity)target;
                return new MinimalkasPresenter();
            }
            case 11: {
                MainActivity mainActivity = (MainActivity)target;
                return new MainPresenter();
            }
            case 10: {
                LeagueActivity leagueActivity = (LeagueActivity)target;
                return new LeaguePresenter();
            }
            case 9: {
                GeozoneActivity geozoneActivity = (GeozoneActivity)target;
                return new GeozonePresenter();
            }
            case 8: {
                GFMotivationActivity gFMotivationActivity = (GFMotivationActivity)target;
                return new GFMotivationPresenter();
            }
            case 7: {
                FuelCardsActivity fuelCardsActivity = (FuelCardsActivity)target;
                return new FuelCardsPresenter();
            }
            case 6: {
                EnterActivity enterActivity = (EnterActivity)target;
                return new EnterPresenter();
            }
            case 5: {
                DriversQueueDetailingActivity driversQueueDetailingActivity = (DriversQueueDetailingActivity)target;
                return new DriversQueueDetailingPresenter();
            }
            case 4: {
                ChangePartnerActivity changePartnerActivity = (ChangePartnerActivity)target;
                return new ChangePartnerPresenter();
            }
            case 3: {
                BalanceTransferActivity balanceTransferActivity = (BalanceTransferActivity)target;
                return new BalanceTransferPresenter();
            }
            case 2: {
                BalanceActivity balanceActivity = (BalanceActivity)target;
                return new BalancePresenter();
            }
            case 1: {
                RegistrationDriverActivity registrationDriverActivity = (RegistrationDriverActivity)target;
                return new RegistrationDriverPresenter();
            }
            // Case 0 is empty and exits the switch; every other case returns inside it, so only
            // index 0 runs the two lines below.
            case 0: 
        }
        // Index 0 checks that target is a RegistrationAutoActivity and returns a new
        // RegistrationAutoPresenter, the same pair that bind assigns after its own switch.
        RegistrationAutoActivity registrationAutoActivity = (RegistrationAutoActivity)target;
        return new RegistrationAutoPresenter();
    }
}
