/*
 * Rebuilds parcelable message and order types from a Parcel, choosing the type by the integer
 * index fixed at construction. ChatMessage and NoteMessage pass 0 and 1 from their CREATOR, so
 * each index stays paired with one class's writeToParcel. Nested values are read either by calling
 * another type's CREATOR in place or through readParcelable. Every branch consumes fields strictly
 * in the order the writer produced them.
 */
package app.message

import android.os.Parcel
import android.os.Parcelable
import app.address2.AddressEntity
import app.booking.Booking
import app.entries.ChatType
import app.entries.ContentType
import app.maps.util.PaymentType
import app.maps.util.OrderStatus
import app.maps4.GoogleLatLngBounds
import app.order3.Change
import app.order3.ConfigInfo
import app.order3.EntryDetail
import app.order3.EntryKind
import app.order3.Order
import app.order3.OrderType
import app.order3.RideSummary
import app.order3.RouteChanges
import app.order3.Tariff
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Calendar

// One creator shared by several parcelable types; the index picks which one is built.
class MessageParcelCreator(private val msgType: Int) : Parcelable.Creator<Any> {

    /**
     * Builds an array whose runtime element type is the class for msgType; msgType 11 gives an
     * Array<Order?> of size nulls. The unchecked cast only changes the static type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        // Indices 0 to 14 each map to one class, and every other value, negative ones included,
        // takes the else branch, as in createFromParcel.
        return when(msgType){
            0 -> arrayOfNulls<ChatMessage>(size)
            1 -> arrayOfNulls<NoteMessage>(size)
            2 -> arrayOfNulls<ReminderMessage>(size)
            3 -> arrayOfNulls<DismissMessage>(size)
            4 -> arrayOfNulls<r6.a_2>(size)
            5 -> arrayOfNulls<RideSummary>(size)
            6 -> arrayOfNulls<Tariff>(size)
            7 -> arrayOfNulls<EntryKind>(size)
            8 -> arrayOfNulls<EntryDetail>(size)
            9 -> arrayOfNulls<RouteChanges>(size)
            10 -> arrayOfNulls<Change>(size)
            11 -> arrayOfNulls<Order>(size)
            12 -> arrayOfNulls<ConfigInfo>(size)
            13 -> arrayOfNulls<u6.h_2>(size)
            14 -> arrayOfNulls<GoogleLatLngBounds>(size)
            else -> arrayOfNulls<x4.f_2>(size)
        } as Array<Any?>
    }

    /**
     * A Parcel holds no field names, so one extra, missing or mistyped read shifts every later
     * value. Required strings use !!, which throws NullPointerException on null. Enums come back
     * through valueOf, which throws IllegalArgumentException for an unknown name.
     */
    override fun createFromParcel(source: Parcel): Any {
        return when(msgType){
            // Mirrors ChatMessage.writeToParcel: id, category name, timestamp, data, content type
            // name, chat type name, then a 0/1 marker. Only a marker of 1 is followed by the
            // parent id.
            0 -> ChatMessage(
                source.readString(),
                CategoryType.valueOf(source.readString()!!),
                source.readLong(),
                source.readString()!!,
                ContentType.valueOf(source.readString()!!),
                ChatType.valueOf(source.readString()!!),
                if(source.readInt()==0) null else source.readLong()
            )
            // Mirrors NoteMessage.writeToParcel. The optional dbId uses the 0/1 marker, and the
            // two trailing ints become done and ignoreOrder, with any non-zero value meaning true.
            1 -> NoteMessage(
                source.readString(),
                CategoryType.valueOf(source.readString()!!),
                source.readString()!!,
                source.readString()!!,
                if(source.readInt()==0)null else source.readLong(),
                source.readSerializable() as Calendar,
                source.readInt() != 0,
                source.readInt() != 0
            )
            // Two required strings, then a Calendar read back as a Serializable.
            2 -> ReminderMessage(
                source.readString(),
                CategoryType.valueOf(source.readString()!!),
                source.readString()!!,
                source.readString()!!,
                source.readSerializable() as Calendar
            )
            // The optional id follows the same marker rule: 1 then 99 yields 99, and 0 yields
            // null.
            3 -> DismissMessage(
                source.readString(),
                CategoryType.valueOf(source.readString()!!),
                if(source.readInt()==0)null else source.readLong()
            )
            // The whole Parcel is handed to the constructor instead of being read field by field
            // here.
            4 -> r6.a_2(source)
            // The Tariff is present only when the int before it is non-zero. ConfigInfo is read
            // through its CREATOR with no marker, so the writer must always write it.
            // readParcelable uses RideSummary's class loader, and entries followed by !! throw if
            // they were written as null.
            5 -> RideSummary(
                source.readLong(),
                source.readSerializable() as Calendar,
                source.readParcelable(RideSummary::class.java.classLoader)!!,
                source.readParcelable(RideSummary::class.java.classLoader),
                source.readInt(),
                source.readDouble(),
                source.readInt() != 0,
                if(source.readInt()==0)null else Tariff.CREATOR.createFromParcel(source),
                source.readInt(),
                source.readDouble(),
                source.readDouble(),
                source.readInt(),
                source.readDouble(),
                source.readInt(),
                source.readString(),
                ConfigInfo.CREATOR.createFromParcel(source),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readParcelable(RideSummary::class.java.classLoader)!!,
                source.readParcelable(RideSummary::class.java.classLoader)!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readString()!!,
                source.readLong(),
                source.readInt(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readInt() != 0,
                source.readInt(),
                source.readInt(),
                app.order3.PriceType.valueOf(source.readString()!!),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readDouble(),
                source.readInt(),
                source.readInt(),
                source.readInt() != 0
            )
            // The EntryKind comes first and is read through EntryKind.CREATOR directly, with no
            // presence marker.
            6 -> Tariff(
                EntryKind.CREATOR.createFromParcel(source),
                source.readDouble(),
                source.readInt(),
                source.readInt() != 0,
                source.readDouble(),
                source.readInt() != 0,
                source.readInt()
            )
            // Indices 7, 10 and 12 restore an enum from its constant name alone.
            7 -> EntryKind.valueOf(source.readString()!!)
            // Reads sixteen ints, then three required strings, all by position.
            8 -> EntryDetail(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
            // A count int comes before the changes, and MutableList calls its block that many
            // times in order, so a count of 3 reads three Change values. The standard MutableList
            // factory returns an ArrayList, which the cast relies on.
            9 -> RouteChanges(
                source.readLong(),
                MutableList(source.readInt()){
                    // Each element is read by Change's CREATOR in place, with no marker or class
                    // name in front of it.
                    Change.CREATOR.createFromParcel(source)
                } as ArrayList<Change>
            )
            10 -> Change.valueOf(source.readString()!!)
            // This is the longest reader. The set of ints and the address list each start with
            // their size. The optional Int, Tariff and EntryDetail use the 0/1 marker, while
            // ConfigInfo and Booking have none.
            11 -> Order(
                source.readLong(),
                OrderType.valueOf(source.readString()!!),
                source.readParcelable<OrderStatus>(Order::class.java.classLoader)!!,
                source.readSerializable() as Calendar,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt().let { count ->
                    LinkedHashSet<Int>(count).apply {
                        // repeat adds in read order, and the LinkedHashSet keeps that order while
                        // dropping duplicates, so reading 2, 2, 5 gives {2, 5}, which is smaller
                        // than count.
                        repeat(count) { add(source.readInt()) }
                    }
                },
                source.readParcelable<PaymentType>(Order::class.java.classLoader)!!,
                source.readParcelable<PaymentType>(Order::class.java.classLoader)!!,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readDouble(),
                source.readInt(),
                source.readDouble(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readInt() != 0,
                source.readString()!!,
                source.readDouble(),
                source.readDouble(),
                source.readInt(),
                source.readDouble(),
                source.readFloat(),
                source.readInt(),
                source.readDouble(),
                source.readLong(),
                MutableList(source.readInt()){
                   // Each address is read with Order's class loader; a null entry makes !! throw.
                   source.readParcelable<AddressEntity>(Order::class.java.classLoader)!!
                } as ArrayList<AddressEntity>,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readLong(),
                source.readInt(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readInt() != 0,
                ConfigInfo.CREATOR.createFromParcel(source),
                source.readParcelable<Booking>(Order::class.java.classLoader)!!,
                if(source.readInt()==0)null else Tariff.CREATOR.createFromParcel(source),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt() != 0,
                source.readSerializable() as Calendar,
                source.readLong(),
                if(source.readInt()==0)null else source.readInt(),
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt(),
                source.readLong(),
                source.readLong(),
                source.readInt() != 0,
                source.readInt(),
                source.readString()!!,
                source.readInt() != 0,
                source.readSerializable() as Calendar,
                source.readSerializable() as Calendar,
                source.readInt(),
                if(source.readInt()==0)null else EntryDetail.CREATOR.createFromParcel(source),
                source.readInt() != 0

        )

            12 -> ConfigInfo.valueOf(source.readString()!!)
            // Two longs are read in order as the constructor's two arguments.
            13 -> u6.h_2(
                source.readLong(),
                source.readLong()
            )
            // Wraps a Maps LatLngBounds read as a Parcelable, which must not be null.
            14 -> GoogleLatLngBounds(
                source.readParcelable<LatLngBounds>(GoogleLatLngBounds::class.java.classLoader)!!
            )
            else -> x4.f_2().apply {
                // The fallback object is built with no arguments and then filled from an int
                // followed by a Parcelable that may be null.
                a = source.readInt()
                b = source.readParcelable<Parcelable>(x4.f_2::class.java.classLoader)
            }
        }
    }
}
