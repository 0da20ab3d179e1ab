package app.nav;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.d_2;

import ru.seltetia.android.pult.ui.view.AddressView;
import ru.seltetia.android.pult.ui.view.CommonCoefficientView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.LabelValueGapView;
import ru.seltetia.android.pult.ui.view.PaymentView;

import tgf.pult.map.MapContainer;

import app.camera.CardHolderBinding;
import app.camera.CountViewHolder;
import app.binding.DialogBuilder;

/**
 * Child views of one screen, plus nested bindings (CardHolderBinding, TextOnlyBinding,
 * FrameBinding) and a DialogBuilder built around child frames. In the code shown, bind is the only
 * place that creates one, and it checks every required child before calling the constructor.
 */
public final class DetailsBinding {
    public final CommonCoefficientView coefficientView;

    public final View dividerView;

    public final FontableTextView nameText;

    public final FrameBinding frameHolder;

    public final LinearLayout rowLayout;

    public final CardHolderBinding panelBinding;

    public final AddressView addressView;

    public final ConstraintLayout rootLayout;

    public final LabelValueGapView firstGapValue;

    public final LinearLayout detailsLayout;

    public final FontableTextView noteText;

    public final PaymentView paymentView;

    public final LabelValueGapView secondGapValue;

    public final AddressView deliveryAddress;

    public final LinearLayoutCompat compatLayout;

    public final FontableTextView lastText;

    public final LabelValueGapView thirdGapValue;

    public final PaymentView paymentSummary;

    public final FontableTextView amountText;

    public final DialogBuilder frameWrapper;

    public final TextOnlyBinding sectionHolder;

    public final MapContainer mapView;

    public final FontableTextView phoneText;

    /**
     * Arguments are stored as given, with no null checks. Calling this directly skips the presence
     * checks that bind performs.
     */
    public DetailsBinding(ConstraintLayout constraintLayout, CommonCoefficientView commonCoefficientView, AddressView addressView, PaymentView paymentView, FontableTextView fontableTextView, LinearLayout linearLayout, AddressView addressView2, View view, MapContainer mapContainer, FontableTextView fontableTextView2, LinearLayout linearLayout2, FontableTextView fontableTextView3, PaymentView paymentView2, FontableTextView fontableTextView4, LabelValueGapView labelValueGapView, LinearLayoutCompat linearLayoutCompat, CardHolderBinding CardHolderBinding, TextOnlyBinding TextOnlyBinding, LabelValueGapView labelValueGapView2, LabelValueGapView labelValueGapView3, FrameBinding FrameBinding, DialogBuilder DialogBuilder, FontableTextView fontableTextView5) {
        this.rootLayout = constraintLayout;
        this.coefficientView = commonCoefficientView;
        this.addressView = addressView;
        this.paymentView = paymentView;
        this.nameText = fontableTextView;
        this.rowLayout = linearLayout;
        this.deliveryAddress = addressView2;
        this.dividerView = view;
        this.mapView = mapContainer;
        this.phoneText = fontableTextView2;
        this.detailsLayout = linearLayout2;
        this.amountText = fontableTextView3;
        paymentSummary = paymentView2;
        this.noteText = fontableTextView4;
        this.firstGapValue = labelValueGapView;
        this.compatLayout = linearLayoutCompat;
        this.panelBinding = CardHolderBinding;
        this.sectionHolder = TextOnlyBinding;
        secondGapValue = labelValueGapView2;
        thirdGapValue = labelValueGapView3;
        this.frameHolder = FrameBinding;
        this.frameWrapper = DialogBuilder;
        this.lastText = fontableTextView5;
    }

    // Looks up each required child by id; throws naming the first one that is missing.
    public static DetailsBinding bind(View view) {
        // i is reassigned to each id just before its lookup. When any lookup yields null, control
        // falls through to the throw with i naming that child. Starting i at the first id covers a
        // failure on the very first check.
        int i = 2131361809;
        // The Barrier and the next LinearLayout are required, yet neither is kept in a field. If
        // either is absent from the layout, bind still throws.
        if (((Barrier) d_2.x(view, 2131361809)) != null) {
            i = 2131361957;
            if (((LinearLayout) d_2.x(view, 2131361957)) != null) {
                i = 2131362047;
                CommonCoefficientView commonCoefficientView = (CommonCoefficientView) d_2.x(view, 2131362047);
                if (commonCoefficientView != null) {
                    i = 2131362233;
                    AddressView addressView = (AddressView) d_2.x(view, 2131362233);
                    if (addressView != null) {
                        i = 2131362234;
                        PaymentView paymentView = (PaymentView) d_2.x(view, 2131362234);
                        if (paymentView != null) {
                            i = 2131362271;
                            FontableTextView fontableTextView = (FontableTextView) d_2.x(view, 2131362271);
                            if (fontableTextView != null) {
                                i = 2131362317;
                                LinearLayout linearLayout = (LinearLayout) d_2.x(view, 2131362317);
                                if (linearLayout != null) {
                                    i = 2131362318;
                                    AddressView addressView2 = (AddressView) d_2.x(view, 2131362318);
                                    if (addressView2 != null) {
                                        i = 2131362325;
                                        View view2 = d_2.x(view, 2131362325);
                                        if (view2 != null) {
                                            i = 2131362336;
                                            MapContainer mapContainer = (MapContainer) d_2.x(view, 2131362336);
                                            if (mapContainer != null) {
                                                i = 2131362368;
                                                FontableTextView fontableTextView2 = (FontableTextView) d_2.x(view, 2131362368);
                                                if (fontableTextView2 != null) {
                                                    i = 2131362369;
                                                    LinearLayout linearLayout2 = (LinearLayout) d_2.x(view, 2131362369);
                                                    if (linearLayout2 != null) {
                                                        i = 2131362448;
                                                        FontableTextView fontableTextView3 = (FontableTextView) d_2.x(view, 2131362448);
                                                        if (fontableTextView3 != null) {
                                                            i = 2131362564;
                                                            PaymentView paymentView2 = (PaymentView) d_2.x(view, 2131362564);
                                                            if (paymentView2 != null) {
                                                                i = 2131362674;
                                                                FontableTextView fontableTextView4 = (FontableTextView) d_2.x(view, 2131362674);
                                                                if (fontableTextView4 != null) {
                                                                    i = 2131363075;
                                                                    LabelValueGapView labelValueGapView = (LabelValueGapView) d_2.x(view, 2131363075);
                                                                    if (labelValueGapView != null) {
                                                                        i = 2131363203;
                                                                        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) d_2.x(view, 2131363203);
                                                                        if (linearLayoutCompat != null) {
                                                                            i = 2131363204;
                                                                            View view3 = d_2.x(view, 2131363204);
                                                                            if (view3 != null) {
                                                                                // The nested bind runs as soon as its child is
                                                                                // found. Any exception it raises escapes unchanged,
                                                                                // not as the missing-id message below.
                                                                                CardHolderBinding cardHolderBinding = CardHolderBinding.bind(view3);
                                                                                i = 2131363208;
                                                                                View view4 = d_2.x(view, 2131363208);
                                                                                if (view4 != null) {
                                                                                    // Nothing from this call is stored in the binding.
                                                                                    // If it throws, bind exits before the children after
                                                                                    // it are checked.
                                                                                    CountViewHolder.bind(view4);
                                                                                    i = 2131363210;
                                                                                    View view5 = d_2.x(view, 2131363210);
                                                                                    if (view5 != null) {
                                                                                        // The child is cast directly, with no type check. A
                                                                                        // view of another type fails with ClassCastException
                                                                                        // rather than the missing-id message.
                                                                                        TextOnlyBinding TextOnlyBinding = new TextOnlyBinding((FontableTextView) view5);
                                                                                        i = 2131363219;
                                                                                        LabelValueGapView labelValueGapView2 = (LabelValueGapView) d_2.x(view, 2131363219);
                                                                                        if (labelValueGapView2 != null) {
                                                                                            i = 2131363280;
                                                                                            LabelValueGapView labelValueGapView3 = (LabelValueGapView) d_2.x(view, 2131363280);
                                                                                            if (labelValueGapView3 != null) {
                                                                                                i = 2131363336;
                                                                                                View view6 = d_2.x(view, 2131363336);
                                                                                                if (view6 != null) {
                                                                                                    // The same direct cast applies here. The child must
                                                                                                    // be a FrameLayout, as it must also be for the
                                                                                                    // DialogBuilder below.
                                                                                                    FrameBinding FrameBinding = new FrameBinding((FrameLayout) view6);
                                                                                                    i = 2131363338;
                                                                                                    View view7 = d_2.x(view, 2131363338);
                                                                                                    if (view7 != null) {
                                                                                                        DialogBuilder DialogBuilder = new DialogBuilder((FrameLayout) view7, 7);
                                                                                                        i = 2131363530;
                                                                                                        FontableTextView fontableTextView5 = (FontableTextView) d_2.x(view, 2131363530);
                                                                                                        if (fontableTextView5 != null) {
                                                                                                            // Reached only after every required child was found
                                                                                                            // non-null. The root view must itself be a
                                                                                                            // ConstraintLayout, or this cast throws after all
                                                                                                            // lookups have already succeeded.
                                                                                                            return new DetailsBinding((ConstraintLayout) view, commonCoefficientView, addressView, paymentView, fontableTextView, linearLayout, addressView2, view2, mapContainer, fontableTextView2, linearLayout2, fontableTextView3, paymentView2, fontableTextView4, labelValueGapView, linearLayoutCompat, cardHolderBinding, TextOnlyBinding, labelValueGapView2, labelValueGapView3, FrameBinding, DialogBuilder, fontableTextView5);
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
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message uses the resource name of id i,
        // resolved through the view's own Resources.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
