/*
 * Orders objects of many unrelated types with one Comparator, where the kind fixed at construction
 * picks both the type compare() casts its arguments to and the ordering applied. Elements of a
 * type other than the one the kind expects fail with ClassCastException, and any kind outside 0 to
 * 28 falls through to the name ordering. Orderings that read b before a sort in descending order.
 * Order comparisons reduce each order to one key, and reserved extreme key values push orders with
 * a delivery source to the front.
 */
package app.picker;

import app.coroutines3.MessageItem;
import app.entries.HistoryItem;
import app.layout.Span;
import app.maps.util.AppType;
import app.named.NamedIndex;
import app.order3.Order;
import app.violations.ScoredItem;
import app.time.Timestamped;
import app.ui.insets.TariffGroup;
import ui.item.ItemThumbnail;
import melvalio.MelvaLioModel;

import androidx.recyclerview.widget.A_2;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class ItemComparator implements Comparator {

    // Selects which ordering compare() applies.
    public final int kind;

    /**
     * No range check is made here; the kind is read again on every compare call.
     */
    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0: {
                // Arguments are swapped, so enabled items (true) sort before disabled ones,
                // because compareValues ranks false below true.
                SelectItem o1 = (SelectItem) b;
                SelectItem o2 = (SelectItem) a;
                return ComparisonsKt.compareValues(o1.enabled, o2.enabled);
            }
            case 1: {
                SelectItem o1 = (SelectItem) b;
                Boolean c = true;
                SelectItem o2 = (SelectItem) a;
                Boolean d = true;
                return ComparisonsKt.compareValues(c, d);
            }
            case 2: {
                // Entries sort by the declaration order of their TariffGroup key.
                TariffGroup v1 = (TariffGroup) ((Map.Entry) a).getKey();
                TariffGroup v2 = (TariffGroup) ((Map.Entry) b).getKey();
                return ComparisonsKt.compareValues(v1.ordinal(), v2.ordinal());
            }
            case 3: {
                // Ascending by start, computed as a difference; for example, starts 3 and 7 give
                // -4, so the first span comes first.
                Span s1 = (Span) a;
                int i1 = s1.start;
                Span s2 = (Span) b;
                int i2 = s2.start;
                return i1 - i2;
            }
            case 4: {
                // Arrays compare by their first element only, ascending, so each must hold at
                // least one element or ArrayIndexOutOfBoundsException is thrown.
                int[] t1 = (int[]) a;
                int i1 = t1[0];
                int[] t2 = (int[]) b;
                int i2 = t2[0];
                return i1 - i2;
            }
            case 5: {
                // Ascending by kind through compareValues.
                ItemThumbnail p1 = (ItemThumbnail) a;
                ItemThumbnail p2 = (ItemThumbnail) b;
                return ComparisonsKt.compareValues(p1.kind, p2.kind);
            }
            case 6: {
                // Oldest first: both dates reduce to epoch milliseconds and compare ascending.
                HistoryItem v1 = (HistoryItem) a;
                long c1 = v1.getDate().getTimeInMillis();
                HistoryItem v2 = (HistoryItem) b;
                long c2 = v2.getDate().getTimeInMillis();
                return ComparisonsKt.compareValues(c1, c2);
            }
            case 7: {
                ScoredItem v1 = (ScoredItem) a;
                ScoredItem v2 = (ScoredItem) b;
                // Descending by value: the larger value returns -1 so it comes first, and equal
                // values return 0.
                if (v1.getValue() > v2.getValue()) {
                    return -1;
                } else if (v1.getValue() < v2.getValue()) {
                    return 1;
                }
                return 0;
            }
            case 8: {
                Order s1 = (Order) a;
                // Each order maps to one float key: -2 when it has a delivery source and a
                // positive sourceByDuration, -1 for other delivery-source orders, its score when
                // positive, and otherwise Float.MAX_VALUE. Ascending keys put delivery-source
                // orders first and unscored ones last; for example, scores 3.5 and 0 plus a
                // delivery order with sourceByDuration 1 give keys 3.5, MAX_VALUE and -2, sorted
                // as delivery, 3.5, then 0.
                int ds1 = s1.getDeliverySource();
                float score;
                if (ds1 > 0) {
                    int ss1 = s1.sourceByDuration;
                    if (ss1 > 0) score = -2f;
                    else score = -1f;
                } else {
                    float s2 = s1.score;
                    if (s2 > 0f) score = s2;
                    else score = Float.MAX_VALUE;
                }
                Float a1 = score;
                Order o1 = (Order) b;
                // The second order gets its key by the same rules as the first.
                int ds2 = o1.getDeliverySource();
                float score2;
                if (ds2 > 0) {
                    int ss2 = o1.sourceByDuration;
                    if (ss2 > 0) score2 = -2f;
                    else score2 = -1f;
                } else {
                    float s3 = o1.score;
                    if (s3 > 0f) score2 = s3;
                    else score2 = Float.MAX_VALUE;
                }
                return ComparisonsKt.compareValues(a1, score2);
            }
            case 9: {
                // Reads b first, so orders sort newest date first.
                Calendar cal1 = ((Order) b).date;
                Date a1 = cal1.getTime();
                Calendar cal2 = ((Order) a).date;
                Date a2 = cal2.getTime();
                return ComparisonsKt.compareValues(a1, a2);
            }
            case 10: {
                // Newest message first: b's message time is compared against a's in epoch
                // milliseconds.
                Date a1 = ((MessageItem) b).message.getDate().getTime();
                long c1 = a1.getTime();
                Date a2 = ((MessageItem) a).message.getDate().getTime();
                long c2 = a2.getTime();
                return ComparisonsKt.compareValues(c1, c2);
            }
            case 11: {
                // Same newest-first ordering by message time as kind 10.
                Date a1 = ((MessageItem) b).message.getDate().getTime();
                long c1 = a1.getTime();
                Date a2 = ((MessageItem) a).message.getDate().getTime();
                long c2 = a2.getTime();
                return ComparisonsKt.compareValues(c1, c2);
            }
            case 12: {
                // Ascending by cost.
                return ComparisonsKt.compareValues(((MelvaLioModel) a).cost, ((MelvaLioModel) b).cost);
            }
            case 13: {
                // Plain ascending integer order; compareValues puts a null element before any
                // number.
                Integer i1 = (Integer) a;
                Integer i2 = (Integer) b;
                return ComparisonsKt.compareValues(i1, i2);
            }
            case 14: {
                Pair p1 = (Pair) a;
                // Pairs order by their first component only, ascending, and the second component
                // never affects the result.
                Integer i1 = (Integer) p1.getFirst();
                Pair p2 = (Pair) b;
                Integer i2 = (Integer) p2.getFirst();
                return ComparisonsKt.compareValues(i1, i2);
            }
            case 15: {
                // Ascending by field a, computed as a difference.
                androidx.recyclerview.widget.q_2 v1 = (androidx.recyclerview.widget.q_2) a;
                int c1 = v1.a;
                androidx.recyclerview.widget.q_2 v2 = (androidx.recyclerview.widget.q_2) b;
                int c2 = v2.a;
                return c1 - c2;
            }
            case 16: {
                // Items with non-null d sort before those with null d; if both match, true a comes
                // before false a, then larger b comes first, and finally smaller c comes first.
                A_2 t1 = (A_2) a;
                A_2 t2 = (A_2) b;
                RecyclerView r1 = t1.d;
                boolean c1_0 = r1 == null;
                RecyclerView r2 = t2.d;
                boolean c2_0 = r2 == null;
                if (c1_0 != c2_0) {
                    if (r1 == null) return 1;
                    return -1;
                }
                boolean c1 = t1.a;
                boolean c2 = t2.a;
                if (c1 != c2) {
                    if (!c1) return 1;
                    return -1;
                } else {
                    int i1 = t1.b;
                    int i2 = t2.b;
                    // The operands for b are reversed (t2 minus t1) so the larger b sorts first;
                    // for example, b values 5 and 2 give -3, which places the first item ahead.
                    int i3 = i2 - i1;
                    if (i3 == 0) {
                        int i4 = t1.c;
                        int i5 = t2.c;
                        return i4 - i5;
                    }
                    return i3;
                }
            }
            case 17: {
                // Ascending by order date, oldest first.
                Calendar cal1 = ((Order) a).date;
                Date a1 = cal1.getTime();
                Calendar cal2 = ((Order) b).date;
                Date a2 = cal2.getTime();
                return ComparisonsKt.compareValues(a1, a2);
            }
            case 18: {
                Order s1 = (Order) a;
                // Same key rules as the score ordering but using epoch milliseconds:
                // delivery-source orders get -2 or -1, and the others get their date in
                // milliseconds. Delivery-source orders therefore precede any date from 1970 on,
                // and the remaining orders sort oldest first.
                int ds1 = s1.getDeliverySource();
                long min;
                if (ds1 > 0) {
                    int ss1 = s1.sourceByDuration;
                    if (ss1 > 0) min = -2L;
                    else min = -1L;
                } else {
                    Calendar cal1 = s1.date;
                    min = cal1.getTime().getTime();
                }
                Long c1 = Long.valueOf(min);
                // The second order gets its key by the same rules as the first.
                Order o1 = (Order) b;
                int ds2 = o1.getDeliverySource();
                long min2;
                if (ds2 > 0) {
                    int ss2 = o1.sourceByDuration;
                    if (ss2 > 0) min2 = -2L;
                    else min2 = -1L;
                } else {
                    Calendar cal2 = o1.date;
                    Date d2 = cal2.getTime();
                    min2 = d2.getTime();
                }
                return ComparisonsKt.compareValues(c1, min2);
            }
            case 19: {
                // Same float key and ascending order as kind 8.
                Order s1 = (Order) a;
                int ds1 = s1.getDeliverySource();
                float score;
                if (ds1 > 0) {
                    int ss1 = s1.sourceByDuration;
                    if (ss1 > 0) score = -2f;
                    else score = -1f;
                } else {
                    float s2 = s1.score;
                    if (s2 > 0f) score = s2;
                    else score = Float.MAX_VALUE;
                }
                Float a1 = score;
                Order o1 = (Order) b;
                int ds2 = o1.getDeliverySource();
                float score2;
                if (ds2 > 0) {
                    int ss2 = o1.sourceByDuration;
                    if (ss2 > 0) score2 = -2f;
                    else score2 = -1f;
                } else {
                    float s3 = o1.score;
                    if (s3 > 0f) score2 = s3;
                    else score2 = Float.MAX_VALUE;
                }
                return ComparisonsKt.compareValues(a1, score2);
            }
            case 20: {
                // Reads b first, so keys sort descending. The key is Integer.MAX_VALUE for
                // delivery orders with a positive sourceByDuration, one less for other delivery
                // orders, and otherwise the total. Delivery orders therefore lead, followed by
                // totals from largest to smallest; for example, totals 40 and 90 place 90 first.
                Order s1 = (Order) b;
                int i1_0 = s1.getDeliverySource();
                int i1;
                if (i1_0 > 0) {
                    int ss1 = s1.sourceByDuration;
                    if (ss1 > 0) i1 = Integer.MAX_VALUE;
                    else i1 = 2147483646;
                } else {
                    int total = s1.getTotal();
                    i1 = total;
                }
                Integer a1 = Integer.valueOf(i1);
                // The second order's key follows the same rules.
                Order o1 = (Order) a;
                int i2_0 = o1.getDeliverySource();
                int i2;
                if (i2_0 > 0) {
                    int ss2 = o1.sourceByDuration;
                    if (ss2 > 0) i2 = Integer.MAX_VALUE;
                    else i2 = 2147483646;
                } else {
                    int total2 = o1.getTotal();
                    i2 = total2;
                }
                return ComparisonsKt.compareValues(a1, i2);
            }
            case 21: {
                // Same millisecond key ordering as kind 18.
                Order s1 = (Order) a;
                int ds1 = s1.getDeliverySource();
                long min;
                if (ds1 > 0) {
                    int ss1 = s1.sourceByDuration;
                    if (ss1 > 0) min = -2L;
                    else min = -1L;
                } else {
                    Calendar cal1 = s1.date;
                    min = cal1.getTime().getTime();
                }
                Long c1 = Long.valueOf(min);
                Order o1 = (Order) b;
                int ds2 = o1.getDeliverySource();
                long min2;
                if (ds2 > 0) {
                    int ss2 = o1.sourceByDuration;
                    if (ss2 > 0) min2 = -2L;
                    else min2 = -1L;
                } else {
                    Calendar cal2 = o1.date;
                    Date d2 = cal2.getTime();
                    min2 = d2.getTime();
                }
                return ComparisonsKt.compareValues(c1, min2);
            }
            case 22: {
                // Same float score key and ascending order as kinds 8 and 19.
                Order s1 = (Order) a;
                int ds1 = s1.getDeliverySource();
                float score;
                if (ds1 > 0) {
                    int ss1 = s1.sourceByDuration;
                    if (ss1 > 0) score = -2f;
                    else score = -1f;
                } else {
                    float s2 = s1.score;
                    if (s2 > 0f) score = s2;
                    else score = Float.MAX_VALUE;
                }
                Float a1 = score;
                Order o1 = (Order) b;
                int ds2 = o1.getDeliverySource();
                float score2;
                if (ds2 > 0) {
                    int ss2 = o1.sourceByDuration;
                    if (ss2 > 0) score2 = -2f;
                    else score2 = -1f;
                } else {
                    float s3 = o1.score;
                    if (s3 > 0f) score2 = s3;
                    else score2 = Float.MAX_VALUE;
                }
                return ComparisonsKt.compareValues(a1, score2);
            }
            case 23: {
                // Same descending total ordering, with delivery orders first, as kind 20.
                Order s1 = (Order) b;
                int i1_0 = s1.getDeliverySource();
                int i1;
                if (i1_0 > 0) {
                    int ss1 = s1.sourceByDuration;
                    if (ss1 > 0) i1 = Integer.MAX_VALUE;
                    else i1 = 2147483646;
                } else {
                    int total = s1.getTotal();
                    i1 = total;
                }
                Integer a1 = Integer.valueOf(i1);
                Order o1 = (Order) a;
                int i2_0 = o1.getDeliverySource();
                int i2;
                if (i2_0 > 0) {
                    int ss2 = o1.sourceByDuration;
                    if (ss2 > 0) i2 = Integer.MAX_VALUE;
                    else i2 = 2147483646;
                } else {
                    int total2 = o1.getTotal();
                    i2 = total2;
                }
                return ComparisonsKt.compareValues(a1, i2);
            }
            case 24: {
                // Oldest order date first.
                Calendar cal1 = ((Order) a).date;
                Date a1 = cal1.getTime();
                Calendar cal2 = ((Order) b).date;
                Date a2 = cal2.getTime();
                return ComparisonsKt.compareValues(a1, a2);
            }
            case 25: {
                Order o1 = (Order) a;
                // Ascending by score with no delivery-source check; a zero or negative score
                // becomes Float.MAX_VALUE so it sorts last.
                float s1 = o1.score;
                Float a1;
                if (s1 > 0f) a1 = s1;
                else a1 = Float.MAX_VALUE;
                Order o2 = (Order) b;
                float s2 = o2.score;
                float score;
                if (s2 > 0f) score = s2;
                else score = Float.MAX_VALUE;
                return ComparisonsKt.compareValues(a1, score);
            }
            case 26: {
                // Descending by total, because b's total is read as the first operand.
                Order o1 = (Order) b;
                int i1 = o1.getTotal();
                Order o2 = (Order) a;
                int i2 = o2.getTotal();
                return ComparisonsKt.compareValues(i1, i2);
            }
            case 27: {
                Timestamped v1 = (Timestamped) a;
                long c1 = v1.millis;
                Timestamped v2 = (Timestamped) b;
                long c2 = v2.millis;
                // Descending by millis: the later timestamp returns -1 and comes first.
                if (c2 < c1) return -1;
                else return c2 == c1 ? 0 : 1;
            }
            case 28: {
                AppType t1 = (AppType) a;
                // Ascending by the declaration order of each item's vehicle type.
                int i1 = t1.getVehicleType().ordinal();
                AppType t2 = (AppType) b;
                int i2 = t2.getVehicleType().ordinal();
                return ComparisonsKt.compareValues(i1, i2);
            }
            default: {
                // Every kind not matched above, including negative ones, sorts by name ascending;
                // compareValues puts a null name before any string.
                NamedIndex i1 = (NamedIndex) a;
                String v1 = i1.getName();
                NamedIndex i2 = (NamedIndex) b;
                String v2 = i2.getName();
                return ComparisonsKt.compareValues(v1, v2);
            }
        }
    }
}
