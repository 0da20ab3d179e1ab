package app.orderdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.CommonCoefficientView;
import tgf.pult.design.view.PultButton;

/**
 * Typed references to the views of R.layout.activity_details_order, the order details screen.
 * The bubble, the note and the status icon are grouped the way the screen code reaches them.
 */
public final class ActivityDetailsOrderBinding {
    public final LinearLayout root;
    public final ImageView viewCloseButton;
    public final TextView titleView;
    public final IconHolder statusIcon;
    public final TextView viewWorkStatus;
    public final ProgressBar loadingProgress;
    public final TextView loadingText;
    public final BubbleHolder bubble;
    public final TextHolder orderNote;
    public final TextView statusView;
    public final TextView timeView;
    public final TextView deadlineView;
    public final View timerLayout;
    public final TextView timerText;
    public final Button timerButton;
    public final LinearLayout addressContainer;
    public final RecyclerView recycler;
    public final TextView amountView;
    public final TextView countView;
    public final LinearLayout viewFooter;
    public final Button firstActionButton;
    public final Button secondActionButton;
    public final Button viewBtnUploadDocs;
    public final Button paidWaitingButton;
    public final Button buttonBarriers;
    public final PultButton primaryButton;

    private ActivityDetailsOrderBinding(LinearLayout root) {
        this.root = root;
        viewCloseButton = root.findViewById(R.id.view_close_button);
        titleView = root.findViewById(R.id.details_order_title);
        statusIcon = new IconHolder(root.findViewById(R.id.status_icon));
        viewWorkStatus = root.findViewById(R.id.view_work_status);
        loadingProgress = root.findViewById(R.id.details_order_loading);
        loadingText = root.findViewById(R.id.details_order_loading_text);
        bubble = new BubbleHolder(root);
        orderNote = new TextHolder(root.findViewById(R.id.order_note_text));
        statusView = root.findViewById(R.id.details_order_status);
        timeView = root.findViewById(R.id.details_order_time);
        deadlineView = root.findViewById(R.id.details_order_deadline);
        timerLayout = root.findViewById(R.id.details_order_timer);
        timerText = root.findViewById(R.id.details_order_timer_text);
        timerButton = root.findViewById(R.id.details_order_timer_button);
        addressContainer = root.findViewById(R.id.address_container);
        recycler = root.findViewById(R.id.recycler);
        amountView = root.findViewById(R.id.details_order_amount);
        countView = root.findViewById(R.id.details_order_count);
        viewFooter = root.findViewById(R.id.view_footer);
        firstActionButton = root.findViewById(R.id.first_action_button);
        secondActionButton = root.findViewById(R.id.second_action_button);
        viewBtnUploadDocs = root.findViewById(R.id.view_btn_upload_docs);
        paidWaitingButton = root.findViewById(R.id.details_order_paid_waiting);
        buttonBarriers = root.findViewById(R.id.button_barriers);
        primaryButton = root.findViewById(R.id.primary_button);
    }

    public static ActivityDetailsOrderBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_details_order, null, false);
        return new ActivityDetailsOrderBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }

    /** The time bubble: the rush label, the order time and the price coefficient. */
    public static final class BubbleHolder {
        public final TextHolder rushBubble;
        public final TextView viewTvTime;
        public final CommonCoefficientView viewCommonCoeff;

        BubbleHolder(View root) {
            rushBubble = new TextHolder(root.findViewById(R.id.rush_bubble_text));
            viewTvTime = root.findViewById(R.id.view_tv_time);
            viewCommonCoeff = root.findViewById(R.id.view_common_coeff);
        }
    }

    /** A single text view. */
    public static final class TextHolder {
        public final TextView textView;

        TextHolder(TextView textView) {
            this.textView = textView;
        }
    }

    /** A single icon; target is the ImageView itself. */
    public static final class IconHolder {
        public final View target;

        IconHolder(View target) {
            this.target = target;
        }
    }
}
