package app.nav;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.widget.CompoundButton;

import ru.seltetia.android.pult.R;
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

    private CloseOrderBinding(LinearLayout rootView, ImageView imageClose, PultButton buttonCloseOrder, PultButton buttonSendSms, LinearLayout parkingsLayout, PultButton buttonSendTicket, PultButton buttonForceCheck, PultButton buttonPayWithQr, PultButton buttonQrPayStatus, LinearLayout orderPaidConfirmationParent, CompoundButton orderPaidConfirmationSwitch, FrameLayout progressLayout) {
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
        id = R.id.button_send_ticket;
        PultButton buttonSendTicket = view.findViewById(id);
        if (buttonSendTicket == null) {
            throw missing(view, id);
        }
        id = R.id.button_force_check;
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
        return new CloseOrderBinding((LinearLayout) view, imageClose, buttonCloseOrder, buttonSendSms, parkingsLayout, buttonSendTicket, buttonForceCheck, buttonPayWithQr, buttonQrPayStatus, orderPaidConfirmationParent, orderPaidConfirmationSwitch, progressLayout);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
