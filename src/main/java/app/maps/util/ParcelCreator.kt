/*
 * Rebuilds objects from a Parcel and picks the type by the kind fixed at construction: kinds 0 to
 * 28 each map to one type, and any other value falls to MessageModel. Enum kinds read a constant
 * name. Some kinds hand the parcel to a library creator, two of them Material classes reached by
 * reflection, and the rest read fields one by one. Each branch must read values in the same order
 * and with the same types as the matching writer wrote them, since a Parcel has no field names and
 * one misplaced read shifts every later one. newArray repeats the same kind mapping so arrays get
 * the right element type.
 */
package app.maps.util

import app.util4.NightMode as ThemeMode
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.address2.AddressEntity
import app.badge.BadgeState
import app.geo.ActionType
import app.geo2.LatLngPoint
import app.holder.IntHolder
import app.item.ItemDetails
import app.maps.LatLngBoundsImpl
import app.message.CategoryType
import app.message.CommandMessage
import app.message.MessageModel
import app.order.Order
import app.maps.util.OrderStatus
import app.product.ProductPair
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import app.ui.picker.PickerSavedState
import app.ui2.CounterState
import app.ui2.FlagState
import app.wrap.ParcelWrapper
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CalendarConstraints.DateValidator
import com.google.android.material.datepicker.SingleDateSelector
import com.google.firebase.perf.metrics.Trace
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import com.google.firebase.messaging.RemoteMessage

/**
 * The kind is fixed for the instance, so both methods of one creator always deal in the same type.
 */
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {

    override fun createFromParcel(parcel: Parcel): Any? {
        when (kind) {
            // Enums travel by constant name: a null string throws NullPointerException, and a name
            // with no matching constant throws IllegalArgumentException from valueOf.
            0 -> return DeliverySpec.valueOf(parcel.readString()!!)
            1 -> return PaymentType.valueOf(parcel.readString()!!)
            2 -> return ViewMode.valueOf(parcel.readString()!!)
            3 -> return Country.valueOf(parcel.readString()!!)
            4 -> return AppType.valueOf(parcel.readString()!!)
            5 -> return VehicleType.valueOf(parcel.readString()!!)
            6 -> return LoginMethod.valueOf(parcel.readString()!!)
            7 -> return ThemeMode.valueOf(parcel.readString()!!)
            8 -> {
                // The read order is start, end, openAt, validator, then the int; the library's
                // own creator reads them so.
                return CalendarConstraints.CREATOR.createFromParcel(parcel)
            }
            9 -> {
                // Only one long is stored, the validator's point in time in milliseconds, and the
                // validator is rebuilt from it.
                val time = parcel.readLong()
                return com.google.android.material.datepicker.DateValidatorPointBackward.before(time)
            }
            10 -> {
                val time = parcel.readLong()
                return com.google.android.material.datepicker.DateValidatorPointForward.from(time)
            }
            // The creator is looked up anew on every call, with no caching.
            11 -> return libraryCreator(MONTH).createFromParcel(parcel)
            12 -> {
                // The selection is read with readValue, which keeps a written null, so a selector
                // with no selection comes back as null rather than 0.
                return SingleDateSelector.CREATOR.createFromParcel(parcel)
            }
            13 -> {
                // Hour, minute, selection and format, read by the library's own creator.
                return libraryCreator(TIME_MODEL).createFromParcel(parcel)
            }
            14 -> {
                // Each default set here is replaced by a read below, so the parcel's values win,
                // including a null visible flag.
                val badgeState = BadgeState(0)
                badgeState.alpha = 255
                badgeState.maxCharacterCount = -2
                badgeState.numberAlignment = -2
                badgeState.horizontalInset = -2
                badgeState.visible = true
                // After the badge id come seven nullable values read with readSerializable, which
                // keeps a written null as null rather than 0.
                val badgeId = parcel.readInt()
                badgeState.badgeId = badgeId
                badgeState.backgroundColor = parcel.readSerializable() as Int?
                badgeState.textColor = parcel.readSerializable() as Int?
                badgeState.borderColor = parcel.readSerializable() as Int?
                badgeState.borderWidth = parcel.readSerializable() as Int?
                badgeState.cornerRadius = parcel.readSerializable() as Int?
                badgeState.padding = parcel.readSerializable() as Int?
                badgeState.iconColor = parcel.readSerializable() as Int?
                val alpha = parcel.readInt()
                // Alpha is a plain int and so can never be null, unlike the values around it.
                badgeState.alpha = alpha
                // The text and the two content descriptions may be null, because readString keeps
                // a written null.
                val text = parcel.readString()
                badgeState.text = text
                val maxCharacterCount = parcel.readInt()
                badgeState.maxCharacterCount = maxCharacterCount
                val numberAlignment = parcel.readInt()
                badgeState.numberAlignment = numberAlignment
                val horizontalInset = parcel.readInt()
                badgeState.horizontalInset = horizontalInset
                val contentDescription = parcel.readString()
                badgeState.contentDescription = contentDescription
                val contentDescriptionNumberless = parcel.readString()
                badgeState.contentDescriptionNumberless = contentDescriptionNumberless
                val numberOffsetMode = parcel.readInt()
                badgeState.numberOffsetMode = numberOffsetMode
                // The size, padding and offset values that follow are nullable and come in a fixed
                // order: width, height, min width, min height, left, top, right, bottom, x and
                // then y.
                val badgeWidth = parcel.readSerializable()
                badgeState.badgeWidth = badgeWidth as Int?
                val badgeHeight = parcel.readSerializable()
                badgeState.badgeHeight = badgeHeight as Int?
                val badgeMinWidth = parcel.readSerializable()
                badgeState.badgeMinWidth = badgeMinWidth as Int?
                val badgeMinHeight = parcel.readSerializable()
                badgeState.badgeMinHeight = badgeMinHeight as Int?
                val paddingLeft = parcel.readSerializable()
                badgeState.paddingLeft = paddingLeft as Int?
                val paddingTop = parcel.readSerializable()
                badgeState.paddingTop = paddingTop as Int?
                val paddingRight = parcel.readSerializable()
                badgeState.paddingRight = paddingRight as Int?
                val paddingBottom = parcel.readSerializable()
                badgeState.paddingBottom = paddingBottom as Int?
                val offsetX = parcel.readSerializable()
                badgeState.offsetX = offsetX as Int?
                val offsetY = parcel.readSerializable()
                badgeState.offsetY = offsetY as Int?
                val visible = parcel.readSerializable()
                badgeState.visible = visible as Boolean?
                val locale = parcel.readSerializable()
                badgeState.locale = locale as Locale?
                val rightToLeft = parcel.readSerializable()
                badgeState.rightToLeft = rightToLeft as Boolean?
                return badgeState
            }
            15 -> {
                // The result code is always present and is read before the presence flag.
                val resultCode = parcel.readInt()
                var data: Intent? = null
                // This int is a presence flag. When it is nonzero, an Intent follows inline. When
                // it is zero, nothing else is read and data stays null.
                if (parcel.readInt() != 0) {
                    data = Intent.CREATOR.createFromParcel(parcel)
                }
                return ActivityResult(resultCode, data)
            }
            16 -> {
                // The sender is required, so a null here throws NullPointerException; the fill-in
                // Intent may be null.
                val senderParcelable = parcel.readParcelable<Parcelable>(IntentSender::class.java.classLoader)!!
                val sender = senderParcelable as IntentSender
                val fillInIntent = parcel.readParcelable<Intent>(Intent::class.java.classLoader)
                // The mask is read before the values, but setFlags takes values first, so the call
                // passes them in the opposite order to how they were read; both are plain ints, so
                // nothing catches a mix-up.
                val flagsMask = parcel.readInt()
                val flagsValues = parcel.readInt()
                return IntentSenderRequest.Builder(sender).setFillInIntent(fillInIntent).setFlags(flagsValues, flagsMask).build()
            }
            17 -> {
                // Reads the object header and returns the parcel position where this object's data
                // ends; the loop reads until it gets there.
                val end = SafeParcelReader.validateObjectHeader(parcel)
                var bundle: Bundle? = null
                var header = 0

                while (parcel.dataPosition() < end) {
                    // Each field starts with an int header, and its low 16 bits, taken by toChar,
                    // are the field id.
                    header = parcel.readInt()
                    val fieldId = header.toChar()
                    // Only field 2 carries the bundle, and every other field is skipped by its
                    // length. If field 2 appears twice the last one wins, and if it is absent the
                    // message gets a null bundle.
                    if (fieldId != '\u0002') {
                        SafeParcelReader.skipUnknownField(parcel, header)
                    } else {
                        bundle = SafeParcelReader.createBundle(parcel, header)
                    }
                }
                // Throws if the reads did not stop exactly at the end position.
                SafeParcelReader.ensureAtEnd(parcel, end)
                return RemoteMessage(bundle)
            }
            18 -> {
                // Both points are read with LatLngBoundsImpl's class loader, and either may be
                // null.
                val first = parcel.readParcelable<LatLngPoint>(LatLngBoundsImpl::class.java.classLoader)
                val second = parcel.readParcelable<LatLngPoint>(LatLngBoundsImpl::class.java.classLoader)
                return LatLngBoundsImpl(first, second)
            }
            19 -> {
                // A written null name is turned into the empty string rather than kept.
                val name = parcel.readString() ?: ""
                val statusCode = parcel.readInt()
                // Status travels as its code, and an unknown code falls back to ACCEPTED rather
                // than failing.
                val status = OrderStatus.values().firstOrNull { it.code == statusCode } ?: OrderStatus.ACCEPTED
                // The list is cast without a check, so wrong element types surface only when the
                // elements are used.
                val addresses = parcel.readArrayList(AddressEntity::class.java.classLoader) as ArrayList<AddressEntity>
                val firstInt = parcel.readInt()
                val secondInt = parcel.readInt()
                val thirdInt = parcel.readInt()
                val fourthInt = parcel.readInt()
                val fifthInt = parcel.readInt()
                val sixthInt = parcel.readInt()
                val seventhInt = parcel.readInt()
                val firstLong = parcel.readLong()
                val secondLong = parcel.readLong()
                val thirdLong = parcel.readLong()
                // The calendar starts in the device's default zone and locale, and only its time
                // is set from the parcel.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = parcel.readLong()
                val eighthInt = parcel.readInt()
                val lastString = parcel.readString()
                val order = Order(
                    name,
                    status,
                    addresses,
                    firstInt,
                    secondInt,
                    thirdInt,
                    fourthInt,
                    fifthInt,
                    sixthInt,
                    seventhInt,
                    firstLong,
                    secondLong,
                    thirdLong,
                    calendar,
                    eighthInt,
                    lastString
                )
                // Only a byte of exactly 1 sets highlight, so 0, 2 or any other value gives false;
                // FlagState below treats any nonzero byte as true instead.
                val flagByte = parcel.readByte()
                val flagValue = flagByte.toInt()
                order.highlight = flagValue == 1
                return order
            }
            20 -> {
                // The constructor takes the parcel first, and only then is the value read, so the
                // value must follow whatever that constructor consumes.
                val holder = IntHolder(parcel)
                // readValue keeps a written null, so the value can be null.
                val value = parcel.readValue(IntHolder::class.java.classLoader)
                holder.value = value as Int?
                return holder
            }
            21 -> {
                val editCounterState = CounterState()
                editCounterState.count = parcel.readInt()
                return editCounterState
            }
            22 -> {
                // As with IntHolder, the constructor gets the parcel before the flag byte is read.
                val editFlagState = FlagState(parcel)
                val flagByte = parcel.readByte()
                val flagValue = flagByte.toInt()
                editFlagState.value = flagValue != 0
                return editFlagState
            }
            23 -> return ParcelWrapper(parcel)
            24 -> return Trace.CREATOR.createFromParcel(parcel)
            25 -> {
                // The saved state consumes its part first; after it come the index and an int
                // flag, where any nonzero int means expanded.
                val savedState = PickerSavedState(parcel)
                val selectedIndex = parcel.readInt()
                savedState.selectedIndex = selectedIndex
                val expandedValue = parcel.readInt()
                savedState.expanded = expandedValue != 0
                return savedState
            }
            26 -> {
                // Same layout as kind 18, with two nullable points, but loaded with ProductPair's
                // class loader.
                val first = parcel.readParcelable<LatLngPoint>(ProductPair::class.java.classLoader)
                val second = parcel.readParcelable<LatLngPoint>(ProductPair::class.java.classLoader)
                return ProductPair(first, second)
            }
            27 -> {
                val firstString = parcel.readString()
                val secondString = parcel.readString()
                // The point is read third but passed first to the constructor; the reads follow
                // the parcel's order, not the constructor's.
                val point = parcel.readParcelable<LatLngPoint>(ItemDetails::class.java.classLoader)
                val thirdString = parcel.readString()
                val fourthString = parcel.readString()
                val fifthString = parcel.readString()
                return ItemDetails(point, firstString, secondString, thirdString, fourthString, fifthString)
            }
            28 -> {
                val firstString = parcel.readString()
                // Category and action travel by name, so a null or unknown name throws, as it does
                // for the enum kinds.
                val category = CategoryType.valueOf(parcel.readString()!!)
                val action = ActionType.valueOf(parcel.readString()!!)
                val secondString = parcel.readString()
                return CommandMessage(firstString, category, action, secondString)
            }
            else -> {
                // This branch takes kind 29 and any other unlisted value, including negatives.
                val firstString = parcel.readString()
                val category = CategoryType.valueOf(parcel.readString()!!)
                val secondString = parcel.readString()
                val thirdString = parcel.readString()
                // The Calendar is carried by Java serialization.
                val calendar = parcel.readSerializable() as Calendar
                // Any nonzero int means true.
                val flagValue = parcel.readInt()
                val flag = flagValue != 0
                val fourthString = parcel.readString()
                val fifthString = parcel.readString()
                // Kotlin evaluates arguments left to right, so the six inline reads run in the
                // order listed: a string, two doubles, a long and two strings.
                return MessageModel(
                    firstString,
                    category,
                    secondString,
                    thirdString,
                    calendar,
                    flag,
                    fourthString,
                    fifthString,
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString()
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?>? {
        // Each kind gets an array of its own element type, cast to Array<Any?>, and this mapping
        // must stay in step with createFromParcel.
        return when (kind) {
            0 -> arrayOfNulls<DeliverySpec>(size)
            1 -> arrayOfNulls<PaymentType>(size)
            2 -> arrayOfNulls<ViewMode>(size)
            3 -> arrayOfNulls<Country>(size)
            4 -> arrayOfNulls<AppType>(size)
            5 -> arrayOfNulls<VehicleType>(size)
            6 -> arrayOfNulls<LoginMethod>(size)
            7 -> arrayOfNulls<ThemeMode>(size)
            8 -> arrayOfNulls<CalendarConstraints>(size)
            9 -> arrayOfNulls<com.google.android.material.datepicker.DateValidatorPointBackward>(size)
            10 -> arrayOfNulls<com.google.android.material.datepicker.DateValidatorPointForward>(size)
            // The reflected creator builds arrays for the non-public Material classes itself.
            11 -> libraryCreator(MONTH).newArray(size)
            12 -> arrayOfNulls<SingleDateSelector>(size)
            13 -> libraryCreator(TIME_MODEL).newArray(size)
            14 -> arrayOfNulls<BadgeState>(size)
            15 -> arrayOfNulls<ActivityResult>(size)
            16 -> arrayOfNulls<IntentSenderRequest>(size)
            17 -> arrayOfNulls<RemoteMessage>(size)
            18 -> arrayOfNulls<LatLngBoundsImpl>(size)
            19 -> arrayOfNulls<Order>(size)
            20 -> arrayOfNulls<IntHolder>(size)
            21 -> arrayOfNulls<CounterState>(size)
            22 -> arrayOfNulls<FlagState>(size)
            23 -> arrayOfNulls<ParcelWrapper>(size)
            24 -> arrayOfNulls<Trace>(size)
            25 -> arrayOfNulls<PickerSavedState>(size)
            26 -> arrayOfNulls<ProductPair>(size)
            27 -> arrayOfNulls<ItemDetails>(size)
            28 -> arrayOfNulls<CommandMessage>(size)
            else -> arrayOfNulls<MessageModel>(size)
        } as Array<Any?>
    }

    companion object {
        private const val MONTH = "com.google.android.material.datepicker.Month"
        private const val TIME_MODEL = "com.google.android.material.timepicker.TimeModel"

        /** The creator of a Material class that is not public, which only reflection can reach. */
        private fun libraryCreator(className: String): Parcelable.Creator<*> {
            // getField finds only public fields, and Class.forName throws ClassNotFoundException
            // if the class is absent from the build.
            val field = Class.forName(className).getField("CREATOR")
            field.isAccessible = true
            // CREATOR is static, so the field is read with a null receiver.
            return field.get(null) as Parcelable.Creator<*>
        }
    }
}
