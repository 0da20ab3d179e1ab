/*
 * Groups small stateless helpers: protobuf size sums, scaled integer offsets, ViewModel creation
 * through a factory, lifecycle callbacks that do nothing, subtitle parsing, binder unwrapping from
 * a parcel, and StringBuilder concatenation. The object holds no state, so calls can come in any
 * order. The only side effects fall on arguments passed in, such as a recycled parcel, an advanced
 * iterator, or a builder that keeps the appended text.
 */
package app.coroutines3

import android.os.IBinder
import android.os.Parcel
import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.media3.extractor.text.Subtitle
import androidx.media3.extractor.text.SubtitleParser
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingItem
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.mlkit_code_scanner.zzad
import com.google.android.gms.internal.mlkit_code_scanner.zzah
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONObject

internal object CodeHelpers {

    // ----- Collection helpers -----
    fun singletonMap(k: Class<*>, v: zzah): HashMap<Class<*>, zzah> = hashMapOf(k to v)
    /**
     * Yields indexes from start to arr.length() - 1, with the length read once when the iterator
     * is made. With length 5 and start 2 it yields 2, 3 and 4, and a start at or past the length
     * gives an empty iterator.
     */
    fun jsonIndexIterator(arr: JSONArray, start: Int): Iterator<Int> = (start until arr.length()).iterator()

    // ----- Generic guards / casts -----
    fun requireNull(o: Any?): Unit = if (o != null) throw ClassCastException() else Unit

    fun unmodifiableCopy(map: HashMap<*, *>) {
        Collections.unmodifiableMap(HashMap(map))
    }

    fun isNotNull(o: Any?): Boolean = o != null

    // ----- Size / offset math -----
    fun computeFieldSize(tag: Int, fixedSize: Int, neededSize: Int): Int =
        CodedOutputStream.computeTagSize(tag) + fixedSize + neededSize

    /**
     * The multiplication happens before the truncating division, so metric 10, num 3, den 4 and
     * base 2 give 30 / 4 = 7, then 9. A zero den throws ArithmeticException, and a large product
     * can overflow Int.
     */
    fun scaledOffset(metric: Int, num: Int, den: Int, base: Int): Int = metric * num / den + base

    // ----- AndroidX lifecycle / viewmodel scaffolding -----

    fun <T : ViewModel> createViewModel(factory: ViewModelProvider.Factory, vmClass: Class<T>, creationExtras: CreationExtras): ViewModel =
        factory.create(vmClass, creationExtras)

    /** Same as above but Kotlin-class flavor. */
    fun <T : ViewModel> createViewModelFromKClass(factory: ViewModelProvider.Factory, vmClass: KClass<T>, creationExtras: CreationExtras): ViewModel =
        factory.create(vmClass.java, creationExtras)

    // No-op lifecycle callbacks; they only require a non-null owner.
    fun requireOwnerOnCreate(owner: LifecycleOwner) = Unit
    fun requireOwnerOnStart(owner: LifecycleOwner) = Unit
    fun requireOwnerOnResume(owner: LifecycleOwner) = Unit
    fun requireOwnerOnPause(owner: LifecycleOwner) = Unit
    fun requireOwnerOnStop(owner: LifecycleOwner) = Unit
    fun requireOwnerOnDestroy(owner: LifecycleOwner) = Unit

    // ----- Misc -----
    /** Every cue of the first [count] bytes, collected into one subtitle. */
    fun parseBytes(parser: SubtitleParser, bytes: ByteArray, count: Int): Subtitle =
        parser.parseToLegacySubtitle(bytes, 0, count)

    // ----- Arithmetic helpers -----
    fun sizeWithTag(tag: Int, fixedSize: Int, neededSize: Int): Int =
        CodedOutputStream.computeTagSize(tag) + fixedSize + neededSize

    /**
     * computeUInt32SizeNoTag gives the varint length of dataSize, which is 1 byte up to 127 and 2
     * bytes from 128. So dataSize 200 with 1, 3 and 200 gives 2 + 1 + 3 + 200 = 206.
     */
    fun sizeWithLength(dataSize: Int, prefixSize: Int, prefixLen: Int, dataLen: Int): Int =
        CodedOutputStream.computeUInt32SizeNoTag(dataSize) + prefixSize + prefixLen + dataLen

    /**
     * Uses the same scaled sum as scaledOffset, raised to floor when it is lower: metric 10, num
     * 3, den 4 and base -20 give -13, which is clamped to a floor of 0.
     */
    fun clampedScale(metric: Int, num: Int, den: Int, base: Int, floor: Int): Int =
        maxOf(metric * num / den + base, floor)

    fun valueAt(setting: SettingItem, index: Int): Int = setting.getInt(index)

    // ----- ML Kit / GMS helpers -----
    fun readBinderWrapper(parcel: Parcel): IObjectWrapper {
        val binder: IBinder = parcel.readStrongBinder()
        val result = IObjectWrapper.Stub.asInterface(binder)
        // The parcel is recycled once the binder is read, so the caller must not use it after this
        // call.
        parcel.recycle()
        return result
    }

    fun newScannerOptions(map: HashMap<*, *>): zzad =
        Collections.unmodifiableMap(HashMap(map)).let { zzad() }

    /** Consumes the next (non-null) item and returns an exception for it. */
    @JvmStatic
    fun castFailure(iterator: Iterator<*>): ClassCastException {
        // Advances the iterator by one item. A null item makes the !! throw NullPointerException
        // instead of returning the exception, and an exhausted iterator throws
        // NoSuchElementException.
        iterator.next()!!
        return ClassCastException()
    }

    // ----- String concat helpers -----
    fun appendViewDescription(view: RecyclerView, sb: StringBuilder): String {
        // Appends to the caller's builder, so sb keeps this text, and the returned string also
        // includes whatever sb already held.
        sb.append(" ").append(view.toString()).append(", adapter:").append(view.adapter)
            .append(", layout:").append(view.layoutManager).append(", context:").append(view.context)
        return sb.toString()
    }
    fun concatWithInts(prefix: String, a: Int, b: Int, sep: String): String =
        StringBuilder(prefix).append(a).append(sep).append(b).toString()
    fun concatWithFragment(prefix: String, fragment: Fragment, suffix: String): String =
        StringBuilder(prefix).append(fragment).append(suffix).toString()

    /**
     * These append helpers share one contract: the builder is changed in place, and its whole
     * content is returned, not only the appended part.
     */
    fun appendIntChar(sb: StringBuilder, i: Int, ch: Char): String {
        sb.append(i); sb.append(ch); return sb.toString()
    }
    fun appendLongString(sb: StringBuilder, l: Long, s: String): String {
        sb.append(l); sb.append(s); return sb.toString()
    }
    fun appendStringChar(sb: StringBuilder, s: String, ch: Char): String {
        sb.append(s); sb.append(ch); return sb.toString()
    }
    fun appendListChar(sb: StringBuilder, list: List<*>, ch: Char): String {
        sb.append(list); sb.append(ch); return sb.toString()
    }

    // ----- JSONObject helpers -----
    fun emptyListFor(obj: JSONObject, key: String): ArrayList<Any?> = arrayListOf()
}
