package app.nav;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.widget.CompoundButton;

import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.AddressView;
import tgf.pult.design.view.PultButton;

/**
 * Views of the close order dialog (res/layout/close_order.xml).
 */
public final class CloseOrderBinding {
    private final LinearLayout rootView;

    public final ImageView imageClose;

    public final PultButton buttonCloseOrder;

    public final PultButton buttonSendSms;

    public final LinearLayout parkingsLayout;

    public final PultButton buttonSendTicket;

    public final PultButton buttonForceCheck;

    public final PultButton buttonPayWithQr;

    public final PultButton buttonQrPayStatus;

    public final LinearLayout orderPaidConfirmationParent;

    public final CompoundButton orderPaidConfirmationSwitch;

    public final FrameLayout progressLayout;

    public final AddressView addressView;

    public final TextView paymentText;

    public final TextView paidAmountText;

    public final LinearLayout secondPaymentBlock;

    public final TextView secondPaymentText;

    public final TextView secondAmountText;

    public final LinearLayout extrasBlock;

    public final TextView parkingText;

    public final LinearLayout bonusBlock;

    public final TextView bonusText;

    public final LinearLayout terminalsBlock;

    public final PultButton lifepayButton;

    public final PultButton tap2goButton;

    private CloseOrderBinding(LinearLayout rootView, ImageView imageClose, PultButton buttonCloseOrder, PultButton buttonSendSms, LinearLayout parkingsLayout, PultButton buttonSendTicket, PultButton buttonForceCheck, PultButton buttonPayWithQr, PultButton buttonQrPayStatus, LinearLayout orderPaidConfirmationParent, CompoundButton orderPaidConfirmationSwitch, FrameLayout progressLayout, AddressView addressView, TextView paymentText, TextView paidAmountText, LinearLayout secondPaymentBlock, TextView secondPaymentText, TextView secondAmountText, LinearLayout extrasBlock, TextView parkingText, LinearLayout bonusBlock, TextView bonusText, LinearLayout terminalsBlock, PultButton lifepayButton, PultButton tap2goButton) {
        this.rootView = rootView;
        this.imageClose = imageClose;
        this.buttonCloseOrder = buttonCloseOrder;
        this.buttonSendSms = buttonSendSms;
        this.parkingsLayout = parkingsLayout;
        this.buttonSendTicket = buttonSendTicket;
        this.buttonForceCheck = buttonForceCheck;
        this.buttonPayWithQr = buttonPayWithQr;
        this.buttonQrPayStatus = buttonQrPayStatus;
        this.orderPaidConfirmationParent = orderPaidConfirmationParent;
        this.orderPaidConfirmationSwitch = orderPaidConfirmationSwitch;
        this.progressLayout = progressLayout;
        this.addressView = addressView;
        this.paymentText = paymentText;
        this.paidAmountText = paidAmountText;
        this.secondPaymentBlock = secondPaymentBlock;
        this.secondPaymentText = secondPaymentText;
        this.secondAmountText = secondAmountText;
        this.extrasBlock = extrasBlock;
        this.parkingText = parkingText;
        this.bonusBlock = bonusBlock;
        this.bonusText = bonusText;
        this.terminalsBlock = terminalsBlock;
        this.lifepayButton = lifepayButton;
        this.tap2goButton = tap2goButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CloseOrderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CloseOrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.close_order, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static CloseOrderBinding bind(View view) {
        int id;
        id = R.id.image_close;
        ImageView imageClose = view.findViewById(id);
        if (imageClose == null) {
            throw missing(view, id);
        }
        id = R.id.button_close_order;
        PultButton buttonCloseOrder = view.findViewById(id);
        if (buttonCloseOrder == null) {
            throw missing(view, id);
        }
        id = R.id.button_send_sms;
        PultButton buttonSendSms = view.findViewById(id);
        if (buttonSendSms == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_layout;
        LinearLayout parkingsLayout = view.findViewById(id);
        if (parkingsLayout == null) {
            throw missing(view, id);
        }
        // The dialog sets the terminal payments' clicks on these two names (LIFEPAY, TAP2GO) and
        // their visibility on lifepayButton and tap2goButton: one button each under two names.
        id = R.id.lifepay_button;
        PultButton buttonSendTicket = view.findViewById(id);
        if (buttonSendTicket == null) {
            throw missing(view, id);
        }
        id = R.id.tap2go_button;
        PultButton buttonForceCheck = view.findViewById(id);
        if (buttonForceCheck == null) {
            throw missing(view, id);
        }
        id = R.id.button_pay_with_qr;
        PultButton buttonPayWithQr = view.findViewById(id);
        if (buttonPayWithQr == null) {
            throw missing(view, id);
        }
        id = R.id.button_qr_pay_status;
        PultButton buttonQrPayStatus = view.findViewById(id);
        if (buttonQrPayStatus == null) {
            throw missing(view, id);
        }
        id = R.id.order_paid_confirmation_parent;
        LinearLayout orderPaidConfirmationParent = view.findViewById(id);
        if (orderPaidConfirmationParent == null) {
            throw missing(view, id);
        }
        id = R.id.order_paid_confirmation_switch;
        CompoundButton orderPaidConfirmationSwitch = view.findViewById(id);
        if (orderPaidConfirmationSwitch == null) {
            throw missing(view, id);
        }
        id = R.id.progress_layout;
        FrameLayout progressLayout = view.findViewById(id);
        if (progressLayout == null) {
            throw missing(view, id);
        }
        id = R.id.address_view;
        AddressView addressView = view.findViewById(id);
        if (addressView == null) {
            throw missing(view, id);
        }
        id = R.id.payment_text;
        TextView paymentText = view.findViewById(id);
        if (paymentText == null) {
            throw missing(view, id);
        }
        id = R.id.paid_amount_text;
        TextView paidAmountText = view.findViewById(id);
        if (paidAmountText == null) {
            throw missing(view, id);
        }
        id = R.id.second_payment_block;
        LinearLayout secondPaymentBlock = view.findViewById(id);
        if (secondPaymentBlock == null) {
            throw missing(view, id);
        }
        id = R.id.second_payment_text;
        TextView secondPaymentText = view.findViewById(id);
        if (secondPaymentText == null) {
            throw missing(view, id);
        }
        id = R.id.second_amount_text;
        TextView secondAmountText = view.findViewById(id);
        if (secondAmountText == null) {
            throw missing(view, id);
        }
        id = R.id.extras_block;
        LinearLayout extrasBlock = view.findViewById(id);
        if (extrasBlock == null) {
            throw missing(view, id);
        }
        id = R.id.parking_text;
        TextView parkingText = view.findViewById(id);
        if (parkingText == null) {
            throw missing(view, id);
        }
        id = R.id.bonus_block;
        LinearLayout bonusBlock = view.findViewById(id);
        if (bonusBlock == null) {
            throw missing(view, id);
        }
        id = R.id.bonus_text;
        TextView bonusText = view.findViewById(id);
        if (bonusText == null) {
            throw missing(view, id);
        }
        id = R.id.terminals_block;
        LinearLayout terminalsBlock = view.findViewById(id);
        if (terminalsBlock == null) {
            throw missing(view, id);
        }
        id = R.id.lifepay_button;
        PultButton lifepayButton = view.findViewById(id);
        if (lifepayButton == null) {
            throw missing(view, id);
        }
        id = R.id.tap2go_button;
        PultButton tap2goButton = view.findViewById(id);
        if (tap2goButton == null) {
            throw missing(view, id);
        }
        return new CloseOrderBinding((LinearLayout) view, imageClose, buttonCloseOrder, buttonSendSms, parkingsLayout, buttonSendTicket, buttonForceCheck, buttonPayWithQr, buttonQrPayStatus, orderPaidConfirmationParent, orderPaidConfirmationSwitch, progressLayout, addressView, paymentText, paidAmountText, secondPaymentBlock, secondPaymentText, secondAmountText, extrasBlock, parkingText, bonusBlock, bonusText, terminalsBlock, lifepayButton, tap2goButton);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
