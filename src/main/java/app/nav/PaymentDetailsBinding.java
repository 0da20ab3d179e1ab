/*
 * Wraps one inflated layout in an object that holds typed references to its views and to nested
 * binding objects. The static bind method builds it from the layout's root. bind walks a fixed
 * sequence of ids, casts each result of d_2.x to the expected type, and stops at the first null.
 * Sub-views are wrapped into nested bindings along the way, through other classes' bind methods or
 * constructors. On success, every reference goes to the constructor in one call; otherwise a
 * NullPointerException carries the resource name of the id whose result was null. The six children
 * under the payment view container are checked against that container, with their own id tracker.
 */
package app.nav;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.address.ActivityFindAddressBinding;
import app.camera.CardHolderBinding;
import app.camera.CommentBinding;
import app.camera.CountViewHolder;
import app.binding.DialogBuilder;
import com.bumptech.glide.d_2;
import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.AddressView;
import ru.seltetia.android.pult.ui.view.CommonCoefficientView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.LabelValueGapView;
import ru.seltetia.android.pult.ui.view.PaymentView;
import ru.seltetia.android.pult.ui.view.layout.FlowLayout;

/**
 * Holds final references, assigned once in the constructor and never reassigned, so a binding
 * always describes the one view tree it was created from.
 */
public final class PaymentDetailsBinding {
    /**
     * The two address views come from the from and to address ids in bind and are stored in the
     * same order.
     */
    public final AddressView fromAddressView;
    public final AddressView toAddressView;
    public final FontableTextView amountView;
    public final CommonCoefficientView coefficientView;
    /**
     * Of the four barriers that bind requires, only the one from header_barrier is kept here.
     */
    public final Barrier barrier;
    public final FlowLayout tagFlowLayout;
    /**
     * A nested binding created by CommentBinding.bind from the payment details header view, rather
     * than a plain view.
     */
    public final CommentBinding itemHeaderBinding;
    public final View dividerFirst;
    public final View dividerSecond;
    public final View dividerThird;
    /**
     * The linear layout found under payment_details_layout.
     */
    public final LinearLayout detailsLayout;
    public final PaymentView paymentView;
    public final PaymentView paymentFeeView;
    /**
     * Built in bind with the ActivityFindAddressBinding constructor from the payment view
     * container and six of its children, not through a bind method.
     */
    public final ActivityFindAddressBinding coefficientsBinding;
    /**
     * Created by CardHolderBinding.bind from the meta details container view.
     */
    public final CardHolderBinding summaryBinding;
    /**
     * Two ViewStub fields are held here, and bind only checks that they exist; whatever they
     * inflate is not touched by this class.
     */
    public final ViewStub errorStub;
    public final FontableTextView commentView;
    public final FontableTextView footerView;
    /**
     * A DialogBuilder constructed around the view found under the rootView id, cast to
     * FrameLayout, with the constant 7 passed as its second argument.
     */
    public final DialogBuilder frameBinding;
    public final FontableTextView dateView;
    public final FontableTextView hintView;
    public final LabelValueGapView periodView;
    public final LabelValueGapView totalView;
    public final ViewStub loadingStub;
    /**
     * The two counter bindings each wrap a single view that bind casts to FontableTextView, so
     * each counter id must point at the text view itself.
     */
    public final TextOnlyBinding firstCounterBinding;
    public final TextOnlyBinding secondCounterBinding;
    public final FontableTextView periodLabelView;
    /**
     * Created by CountViewHolder.bind from the account balance view.
     */
    public final CountViewHolder balanceBinding;
    /**
     * The same object that was passed to bind, cast to ConstraintLayout; it is the top of the
     * bound tree.
     */
    public final ConstraintLayout root;
    /**
     * Wraps the counter note view, which bind casts to FontableTextView before constructing the
     * SingleTextBinding.
     */
    public final SingleTextBinding noteTextBinding;
    public final FontableTextView statusView;
    public final FontableTextView titleView;

    /**
     * Stores every argument unchanged and does no null checks, so only bind's checks stand between
     * a missing view and a null field. The parameter order differs from the field order, and many
     * parameters share a type, such as FontableTextView, LabelValueGapView, PaymentView and
     * TextOnlyBinding. Swapping two of them still compiles and silently binds the wrong view, so
     * any change here must be matched at the single call in bind.
     */
    public PaymentDetailsBinding(ConstraintLayout constraintLayout, Barrier barrier, FontableTextView titleView, ViewStub loadingStub, AddressView fromAddressView, AddressView toAddressView, FontableTextView amountView, CommonCoefficientView coefficientView, FlowLayout tagFlowLayout, CommentBinding itemHeaderBinding, View dividerFirst, View dividerSecond, View dividerThird, LinearLayout detailsLayout, PaymentView paymentView, PaymentView paymentFeeView, ActivityFindAddressBinding coefficientsBinding, CardHolderBinding summaryBinding, DialogBuilder frameBinding, SingleTextBinding noteTextBinding, CountViewHolder balanceBinding, TextOnlyBinding firstCounterBinding, TextOnlyBinding secondCounterBinding, FontableTextView dateView, LabelValueGapView periodView, FontableTextView periodLabelView, FontableTextView hintView, ViewStub errorStub, LabelValueGapView totalView, FontableTextView statusView, FontableTextView commentView, FontableTextView footerView) {
        // The root parameter is named constraintLayout, unlike the field, and is assigned first.
        this.root = constraintLayout;
        this.barrier = barrier;
        this.titleView = titleView;
        this.loadingStub = loadingStub;
        this.fromAddressView = fromAddressView;
        this.toAddressView = toAddressView;
        this.amountView = amountView;
        this.coefficientView = coefficientView;
        this.tagFlowLayout = tagFlowLayout;
        this.itemHeaderBinding = itemHeaderBinding;
        this.dividerFirst = dividerFirst;
        this.dividerSecond = dividerSecond;
        this.dividerThird = dividerThird;
        this.detailsLayout = detailsLayout;
        this.paymentView = paymentView;
        this.paymentFeeView = paymentFeeView;
        this.coefficientsBinding = coefficientsBinding;
        this.summaryBinding = summaryBinding;
        this.frameBinding = frameBinding;
        this.noteTextBinding = noteTextBinding;
        this.balanceBinding = balanceBinding;
        this.firstCounterBinding = firstCounterBinding;
        this.secondCounterBinding = secondCounterBinding;
        this.dateView = dateView;
        this.periodView = periodView;
        this.periodLabelView = periodLabelView;
        this.hintView = hintView;
        this.errorStub = errorStub;
        this.totalView = totalView;
        this.statusView = statusView;
        this.commentView = commentView;
        this.footerView = footerView;
    }

    /**
     * Requires view to be a ConstraintLayout, because it is cast at the final return; any other
     * type raises ClassCastException, but only after every lookup has succeeded. Each lookup that
     * returns null ends the chain and leads to a NullPointerException, so a non-null binding
     * always has all of its fields set. Casts inside the chain can also throw ClassCastException
     * when a found view has a different type from the one expected.
     */
    public static PaymentDetailsBinding bind(View view) {
        // Shared by both throw sites: the inner one for the payment container's children and the
        // final one for everything else.
        String resourceName;
        // i always holds the id of the lookup being attempted, so it is set before each call. When
        // a result is null, control falls out of the nested ifs to the final throw with i still
        // naming that id. For example, if the header view lookup returns null, i equals
        // R.id.header_view and the message ends with that id's full resource name.
        int i = R.id.barrier_first_header;
        // This barrier and the next two must be present for bind to succeed, although only the
        // fourth barrier reaches the constructor.
        Barrier firstHeaderBarrier = (Barrier) d_2.x(view, R.id.barrier_first_header);
        if (firstHeaderBarrier != null) {
            i = R.id.barrier_second_header;
            Barrier secondHeaderBarrier = (Barrier) d_2.x(view, R.id.barrier_second_header);
            if (secondHeaderBarrier != null) {
                i = R.id.barrier_third_header;
                Barrier thirdHeaderBarrier = (Barrier) d_2.x(view, R.id.barrier_third_header);
                if (thirdHeaderBarrier != null) {
                    i = R.id.header_barrier;
                    Barrier headerBarrier = (Barrier) d_2.x(view, R.id.header_barrier);
                    if (headerBarrier != null) {
                        i = R.id.header_view;
                        // The result for header_view becomes titleView in the binding.
                        FontableTextView titleView = (FontableTextView) d_2.x(view, R.id.header_view);
                        if (titleView != null) {
                            i = R.id.include_loading_layout;
                            // The loading stub is only checked for presence; bind does not inflate
                            // it.
                            ViewStub loadingStub = (ViewStub) d_2.x(view, R.id.include_loading_layout);
                            if (loadingStub != null) {
                                i = R.id.payment_address_from_view;
                                // The from and to address lookups come in this order, and that is
                                // the order in which a missing one is reported.
                                AddressView fromAddressView = (AddressView) d_2.x(view, R.id.payment_address_from_view);
                                if (fromAddressView != null) {
                                    i = R.id.payment_address_to_view;
                                    AddressView toAddressView = (AddressView) d_2.x(view, R.id.payment_address_to_view);
                                    if (toAddressView != null) {
                                        i = R.id.payment_amount_header_layout;
                                        LinearLayout amountHeaderLayout = (LinearLayout) d_2.x(view, R.id.payment_amount_header_layout);
                                        if (amountHeaderLayout != null) {
                                            i = R.id.payment_amount_view;
                                            // The amount view is cast to FontableTextView, so a
                                            // view of another type fails with ClassCastException
                                            // rather than the missing-view message.
                                            FontableTextView amountView = (FontableTextView) d_2.x(view, R.id.payment_amount_view);
                                            if (amountView != null) {
                                                i = R.id.payment_coefficient_view;
                                                // The coefficient view must be a
                                                // CommonCoefficientView for the cast to succeed.
                                                CommonCoefficientView coefficientView = (CommonCoefficientView) d_2.x(view, R.id.payment_coefficient_view);
                                                if (coefficientView != null) {
                                                    i = R.id.payment_details_details_tags_container;
                                                    // The tag container is cast to the app's own
                                                    // FlowLayout type.
                                                    FlowLayout tagFlowLayout = (FlowLayout) d_2.x(view, R.id.payment_details_details_tags_container);
                                                    if (tagFlowLayout != null) {
                                                        i = R.id.payment_details_header;
                                                        // Fetched as a plain View so that
                                                        // CommentBinding.bind can build its own binding from
                                                        // it; any failure inside that call comes from that
                                                        // method, not from i here.
                                                        View headerView = d_2.x(view, R.id.payment_details_header);
                                                        if (headerView != null) {
                                                            CommentBinding itemHeaderBinding = CommentBinding.bind(headerView);
                                                            i = R.id.payment_details_info_divider_1;
                                                            // The three dividers are kept as plain Views with no
                                                            // cast, so they only need to exist.
                                                            View dividerFirst = d_2.x(view, R.id.payment_details_info_divider_1);
                                                            if (dividerFirst != null) {
                                                                i = R.id.payment_details_info_divider_2;
                                                                View dividerSecond = d_2.x(view, R.id.payment_details_info_divider_2);
                                                                if (dividerSecond != null) {
                                                                    i = R.id.payment_details_info_divider_3;
                                                                    View dividerThird = d_2.x(view, R.id.payment_details_info_divider_3);
                                                                    if (dividerThird != null) {
                                                                        i = R.id.payment_details_layout;
                                                                        // The details layout is cast to LinearLayout before
                                                                        // the two PaymentView lookups that follow.
                                                                        LinearLayout detailsLayout = (LinearLayout) d_2.x(view, R.id.payment_details_layout);
                                                                        if (detailsLayout != null) {
                                                                            i = R.id.payment_fee_view;
                                                                            // The two PaymentView lookups are reported in this
                                                                            // order if either result is null.
                                                                            PaymentView paymentView = (PaymentView) d_2.x(view, R.id.payment_fee_view);
                                                                            if (paymentView != null) {
                                                                                i = R.id.payment_total_view;
                                                                                PaymentView paymentFeeView = (PaymentView) d_2.x(view, R.id.payment_total_view);
                                                                                if (paymentFeeView != null) {
                                                                                    i = R.id.payment_view_container;
                                                                                    // Kept as a plain View for its lookups, then cast to
                                                                                    // LinearLayoutCompat when coefficientsBinding is
                                                                                    // built. A container of another type fails with
                                                                                    // ClassCastException after all six child checks
                                                                                    // pass.
                                                                                    View paymentViewContainer = d_2.x(view, R.id.payment_view_container);
                                                                                    if (paymentViewContainer != null) {
                                                                                        // A missing child of the container is reported with the container's resources;
                                                                                        // any later missing view leaves this block and is reported with the root's.
                                                                                        innerViewsFound:
                                                                                        {
                                                                                            // innerId plays the same role as i, but only for the
                                                                                            // six lookups below. It is set before each call so
                                                                                            // that the inner throw names the child whose result
                                                                                            // was null.
                                                                                            int innerId = 2131363075;
                                                                                            // These six calls pass paymentViewContainer instead
                                                                                            // of view as their first argument, which is why
                                                                                            // their failures are reported through the
                                                                                            // container's resources.
                                                                                            LabelValueGapView firstInfoView = (LabelValueGapView) d_2.x(paymentViewContainer, 2131363075);
                                                                                            if (firstInfoView != null) {
                                                                                                innerId = 2131363076;
                                                                                                // Both LinearLayoutCompat children are cast the same
                                                                                                // way as the container itself.
                                                                                                LinearLayoutCompat firstInfoLayout = (LinearLayoutCompat) d_2.x(paymentViewContainer, 2131363076);
                                                                                                if (firstInfoLayout != null) {
                                                                                                    innerId = 2131363077;
                                                                                                    LabelValueGapView secondInfoView = (LabelValueGapView) d_2.x(paymentViewContainer, 2131363077);
                                                                                                    if (secondInfoView != null) {
                                                                                                        innerId = 2131363280;
                                                                                                        // The ids used for these six lookups are numeric
                                                                                                        // literals, not R.id constants, so renaming the
                                                                                                        // children in the layout does not update them here.
                                                                                                        LabelValueGapView thirdInfoView = (LabelValueGapView) d_2.x(paymentViewContainer, 2131363280);
                                                                                                        if (thirdInfoView != null) {
                                                                                                            innerId = 2131363281;
                                                                                                            LinearLayoutCompat secondInfoLayout = (LinearLayoutCompat) d_2.x(paymentViewContainer, 2131363281);
                                                                                                            if (secondInfoLayout != null) {
                                                                                                                innerId = 2131363282;
                                                                                                                LabelValueGapView fourthInfoView = (LabelValueGapView) d_2.x(paymentViewContainer, 2131363282);
                                                                                                                if (fourthInfoView != null) {
                                                                                                                    // Runs only after all six children are non-null, and
                                                                                                                    // passes them to the constructor in the order they
                                                                                                                    // were fetched.
                                                                                                                    ActivityFindAddressBinding coefficientsBinding = new ActivityFindAddressBinding((LinearLayoutCompat) paymentViewContainer, firstInfoView, firstInfoLayout, secondInfoView, thirdInfoView, secondInfoLayout, fourthInfoView);
                                                                                                                    // From here on, lookups go back to the root view and
                                                                                                                    // to tracking through i.
                                                                                                                    i = R.id.payments_meta_details_container;
                                                                                                                    View metaDetailsView = d_2.x(view, R.id.payments_meta_details_container);
                                                                                                                    if (metaDetailsView != null) {
                                                                                                                        // summaryBinding is created as soon as the meta
                                                                                                                        // details container is found, before the remaining
                                                                                                                        // lookups run.
                                                                                                                        CardHolderBinding summaryBinding = CardHolderBinding.bind(metaDetailsView);
                                                                                                                        i = R.id.rootView;
                                                                                                                        // This lookup uses R.id.rootView, a child id looked
                                                                                                                        // up from the root argument, and the result is cast
                                                                                                                        // to FrameLayout for the DialogBuilder.
                                                                                                                        View frameView = d_2.x(view, R.id.rootView);
                                                                                                                        if (frameView != null) {
                                                                                                                            DialogBuilder frameBinding = new DialogBuilder((FrameLayout) frameView, 7);
                                                                                                                            i = R.id.sample_counter_note;
                                                                                                                            View noteView = d_2.x(view, R.id.sample_counter_note);
                                                                                                                            if (noteView != null) {
                                                                                                                                // The note view must itself be a FontableTextView,
                                                                                                                                // because it is cast directly into the
                                                                                                                                // SingleTextBinding constructor.
                                                                                                                                SingleTextBinding noteTextBinding = new SingleTextBinding((FontableTextView) noteView);
                                                                                                                                i = R.id.sample_dispatch_account_balance;
                                                                                                                                View balanceView = d_2.x(view, R.id.sample_dispatch_account_balance);
                                                                                                                                if (balanceView != null) {
                                                                                                                                    // The balance view is likewise only checked for
                                                                                                                                    // presence and passed to CountViewHolder.bind.
                                                                                                                                    CountViewHolder balanceBinding = CountViewHolder.bind(balanceView);
                                                                                                                                    i = R.id.sample_dispatch_first_counter;
                                                                                                                                    View firstCounterView = d_2.x(view, R.id.sample_dispatch_first_counter);
                                                                                                                                    if (firstCounterView != null) {
                                                                                                                                        // The first and second counters are wrapped in
                                                                                                                                        // separate TextOnlyBinding instances, each over its
                                                                                                                                        // own text view.
                                                                                                                                        TextOnlyBinding firstCounterBinding = new TextOnlyBinding((FontableTextView) firstCounterView);
                                                                                                                                        i = R.id.sample_dispatch_second_counter;
                                                                                                                                        View secondCounterView = d_2.x(view, R.id.sample_dispatch_second_counter);
                                                                                                                                        if (secondCounterView != null) {
                                                                                                                                            TextOnlyBinding secondCounterBinding = new TextOnlyBinding((FontableTextView) secondCounterView);
                                                                                                                                            i = R.id.sample_header_date;
                                                                                                                                            // The date view is the first of several header text
                                                                                                                                            // views looked up in sequence.
                                                                                                                                            FontableTextView dateView = (FontableTextView) d_2.x(view, R.id.sample_header_date);
                                                                                                                                            if (dateView != null) {
                                                                                                                                                i = R.id.sample_header_period;
                                                                                                                                                // The period view and the total info view are both
                                                                                                                                                // cast to LabelValueGapView.
                                                                                                                                                LabelValueGapView periodView = (LabelValueGapView) d_2.x(view, R.id.sample_header_period);
                                                                                                                                                if (periodView != null) {
                                                                                                                                                    i = R.id.sample_header_period_hint;
                                                                                                                                                    // The result for sample_header_period_hint is
                                                                                                                                                    // assigned to periodLabelView, and the next lookup's
                                                                                                                                                    // result to hintView, each cast to FontableTextView.
                                                                                                                                                    FontableTextView periodLabelView = (FontableTextView) d_2.x(view, R.id.sample_header_period_hint);
                                                                                                                                                    if (periodLabelView != null) {
                                                                                                                                                        i = R.id.sample_header_period_label;
                                                                                                                                                        FontableTextView hintView = (FontableTextView) d_2.x(view, R.id.sample_header_period_label);
                                                                                                                                                        if (hintView != null) {
                                                                                                                                                            i = R.id.sample_header_total;
                                                                                                                                                            // This result is cast to ViewStub and stored as
                                                                                                                                                            // errorStub.
                                                                                                                                                            ViewStub errorStub = (ViewStub) d_2.x(view, R.id.sample_header_total);
                                                                                                                                                            if (errorStub != null) {
                                                                                                                                                                i = R.id.sample_header_total_info;
                                                                                                                                                                LabelValueGapView totalView = (LabelValueGapView) d_2.x(view, R.id.sample_header_total_info);
                                                                                                                                                                if (totalView != null) {
                                                                                                                                                                    i = R.id.sample_state_indicator;
                                                                                                                                                                    // The status indicator, top header text and empty
                                                                                                                                                                    // view lookups are the last three checks, in that
                                                                                                                                                                    // order.
                                                                                                                                                                    FontableTextView statusView = (FontableTextView) d_2.x(view, R.id.sample_state_indicator);
                                                                                                                                                                    if (statusView != null) {
                                                                                                                                                                        i = R.id.top_header_text_view;
                                                                                                                                                                        FontableTextView commentView = (FontableTextView) d_2.x(view, R.id.top_header_text_view);
                                                                                                                                                                        if (commentView != null) {
                                                                                                                                                                            i = R.id.view_empty;
                                                                                                                                                                            FontableTextView footerView = (FontableTextView) d_2.x(view, R.id.view_empty);
                                                                                                                                                                            if (footerView != null) {
                                                                                                                                                                                // Reached only when every lookup, inner and outer,
                                                                                                                                                                                // returned non-null. The arguments follow the
                                                                                                                                                                                // constructor's parameter order, not the order of
                                                                                                                                                                                // the lookups above, so both places must change
                                                                                                                                                                                // together.
                                                                                                                                                                                return new PaymentDetailsBinding((ConstraintLayout) view, headerBarrier, titleView, loadingStub, fromAddressView, toAddressView, amountView, coefficientView, tagFlowLayout, itemHeaderBinding, dividerFirst, dividerSecond, dividerThird, detailsLayout, paymentView, paymentFeeView, coefficientsBinding, summaryBinding, frameBinding, noteTextBinding, balanceBinding, firstCounterBinding, secondCounterBinding, dateView, periodView, periodLabelView, hintView, errorStub, totalView, statusView, commentView, footerView);
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                    // Reached only when a lookup after the container
                                                                                                                    // returned null. Without this break, control would
                                                                                                                    // fall through to the inner throw, and innerId,
                                                                                                                    // which still holds the id of the last child that
                                                                                                                    // was found, would name the wrong view.
                                                                                                                    break innerViewsFound;
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            // Reached only when one of the six child lookups
                                                                                            // returned null; innerId still holds the id set just
                                                                                            // before that call. For example, if the second
                                                                                            // child's result is null, innerId is 2131363076, and
                                                                                            // that id is resolved through the container's
                                                                                            // resources.
                                                                                            resourceName = paymentViewContainer.getResources().getResourceName(innerId);
                                                                                            // The exception is unchecked, so callers get no
                                                                                            // compile-time signal that bind can fail; a layout
                                                                                            // that does not match the expected ids fails here at
                                                                                            // run time.
                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for every null result outside the container block, including those that leave it
        // through the labeled break. getResourceName raises Resources.NotFoundException if i does
        // not resolve, which would replace the intended message.
        resourceName = view.getResources().getResourceName(i);
        // The message is the fixed prefix followed by the full resource name that Android returns
        // for the id.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
