/*
 * Lists four PaymentType constants in a fixed order; defaultPaymentTypes refers to that same list
 * object, so both fields always read the same contents.
 */
package app.common2;

import java.util.List;

import app.maps.util.PaymentType;

import kotlin.collections.CollectionsKt;

public abstract class PaymentTypes {

    public static final List allPaymentTypes = CollectionsKt.listOf(new PaymentType[]{
            PaymentType.BUSINESS_CARD,
            PaymentType.ZALOG,
            PaymentType.NO_NDS_NON_CASH,
            PaymentType.NO_NDS_ZALOG});

    public static final List defaultPaymentTypes = allPaymentTypes;
}
