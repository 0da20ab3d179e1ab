/*
 * Gathers stateless helpers in the companion of an abstract class, along with a few mutable static
 * fields. The helpers cover logging, keyboard and view checks, JSON reads, camera rotation math,
 * coordinate truncation, demand counters and a binary decoder for spatial mesh blocks. The two
 * AtomicLong helpers work as a pair: getAndAddRequested raises a demand counter and produced
 * lowers it, and both treat Long.MAX_VALUE as unbounded demand that is never changed. Card-in-car
 * payment starts in startPayment, which writes lastOrderId and then either fires a view intent or
 * reaches launchPaymentApp, directly or through a confirmation dialog.
 */
package app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Space
import app.camera.CameraLog
import app.common2.LayerHelper
import app.common2.DateFormats
import app.common2.MessageResources
import app.coroutines3.CodeHelpers
import app.database.BitReader
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.dispatch.DispatcherHolder
import app.errors.ErrorPlugins
import app.geo2.LatLngPoint
import app.geozone.GeozoneHelper
import app.logging.Logger2
import app.maps.util.PaymentType
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import app.order3.Order
import app.picker.MessageDialog
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import app.form.DialogHelpers
import app.settings.AppSettings
import app.spatial.SpatialBlock
import app.spatial.SpatialData
import app.util4.DialogConfirmAction
import app.util4.PaymentCancelListener
import app.util4.PaymentMethod
import app.util4.Toaster
import java.util.Calendar
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.Inflater
import kotlin.math.ceil
import kotlin.math.ln
import kotlinx.coroutines.Job
import org.json.JSONObject
import time.DateFormatter

@Suppress("NestedBlockDepth", "MagicNumber", "TooGenericExceptionCaught")
abstract class AppUtils {
    companion object {
        @JvmField
        var diagnostics: GeozoneHelper? = null

        @JvmField
        var storedFlag: Boolean? = null

        /**
         * Holds -1 until startPayment stores the id of the order being paid.
         */
        @JvmField
        var lastOrderId: Long = -1

        @JvmField
        var enabled = true

        @JvmField
        var storedTime: Long = -1

        @JvmField
        var counter = 0

        /** Cancels the job stored under [key] in [jobs], if any, and forgets it. */
        @JvmStatic
        fun cancelJob(jobs: MutableMap<String, Job>, key: String) {
            // Removing the job before cancelling it means the map never keeps a cancelled job. A
            // missing key gives null, so nothing is cancelled.
            jobs.remove(key)?.cancel(null)
        }

        /** File name prefix for files the app writes: the driver id, or "pult" before login. */
        @JvmStatic
        fun getFilePrefix(mask: Int): String {
            // Only a null or empty id falls back to "pult"; an id made of blanks is returned as it
            // is.
            val driverId = AppSettings.getString("DRIVER_ID", "")
            return if (driverId.isNullOrEmpty()) "pult" else driverId
        }

        @JvmStatic
        fun logException(tag: String, throwable: Throwable) {
            // The whole stack trace, including causes, is written as one message through log and
            // so goes to Logger2.
            log(tag, throwable.stackTraceToString())
        }

        @JvmStatic
        fun logFragmentScreen(fragment: Fragment, name: String) {
            // Delegates to the same-named AppUtils in app.util, so Java callers can use this class
            // for both.
            app.util.AppUtils.logFragmentScreen(fragment, name)
        }

        @JvmStatic
        fun logActivityScreen(activity: Activity, name: String) {
            app.util.AppUtils.logActivityScreen(activity, name)
        }

        @JvmStatic
        fun getParcelableCompat(extras: Bundle, key: String, type: Class<*>): Any? =
            app.util.AppUtils.getParcelableCompat(extras, key, type)

        @JvmStatic
        fun log(tag: String, message: String) {
            Logger2.write(tag, message)
        }

        /** Adds [n] to [requested], capped at Long.MAX_VALUE, and returns the previous value. */
        @JvmStatic
        fun getAndAddRequested(requested: AtomicLong, n: Long): Long {
            // Compare-and-set loop: when another thread changes the value between get and
            // compareAndSet, the loop reads it again. Example: current 5 and n 3 store 8 and
            // return 5.
            while (true) {
                val current = requested.get()
                // Unbounded demand stays unbounded and is returned unchanged.
                if (current == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
                if (requested.compareAndSet(current, addCap(current, n))) {
                    return current
                }
            }
        }

        /** Adds two values, returning Long.MAX_VALUE on overflow. */
        @JvmStatic
        fun addCap(first: Long, second: Long): Long {
            val sum = first + second
            // The sum is treated as overflowed when it comes out negative, which holds for
            // non-negative inputs. Example: Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE, so
            // Long.MAX_VALUE is returned.
            return if (sum < 0L) Long.MAX_VALUE else sum
        }

        @JvmStatic
        fun concat(vararg arrays: LongArray): LongArray {
            // Sizes are summed as a Long so that a total above Int.MAX_VALUE can still be seen.
            // Example: a total of 3,000,000,000 turns into a different value after toInt, so the
            // equality passed below is false.
            var total = 0L
            for (array in arrays) {
                total += array.size.toLong()
            }
            val size = total.toInt()
            com.bumptech.glide.d_2.b(
                total,
                "the total number of elements (%s) in the arrays must fit in an int",
                total == size.toLong(),
            )
            val result = LongArray(size)
            var offset = 0
            for (array in arrays) {
                // The arrays are copied one after another in argument order, and offset tracks
                // where the next one starts.
                System.arraycopy(array, 0, result, offset, array.size)
                offset += array.size
            }
            return result
        }

        @JvmStatic
        fun copyCalendar(calendar: Calendar): Calendar {
            // Only the instant is copied: the new Calendar takes the default time zone and locale,
            // not those of the source.
            val instance = Calendar.getInstance()
            instance.timeInMillis = calendar.timeInMillis
            return instance
        }

        @JvmStatic
        fun createDataStore(
            corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
            migrations: List<DataMigration<Preferences>>,
            scope: DispatcherHolder,
            produceFile: () -> File,
        ): DataStore<Preferences> =
            // The preferences file must end in ".preferences_pb"; the migrations run before the
            // first read.
            PreferenceDataStoreFactory.create(corruptionHandler, migrations, scope, produceFile)

        /** Returns the int under [key], or null when it is missing. */
        @JvmStatic
        fun optIntOrNull(jsonObject: JSONObject, key: String): Int? {
            // Int.MIN_VALUE is used as the marker for a missing key, so a key that really holds
            // Int.MIN_VALUE also gives null. JSONObject.optInt also converts numeric strings.
            val optInt = jsonObject.optInt(key, Int.MIN_VALUE)
            if (optInt == Int.MIN_VALUE) {
                return null
            }
            return optInt
        }

        /** Returns the long under [key], or null when it is missing. */
        @JvmStatic
        fun optLongOrNull(jsonObject: JSONObject, key: String): Long? {
            // As in optIntOrNull, a stored Long.MIN_VALUE cannot be told apart from a missing key.
            val optLong = jsonObject.optLong(key, Long.MIN_VALUE)
            if (optLong == Long.MIN_VALUE) {
                return null
            }
            return optLong
        }

        @JvmStatic
        fun getRelativeImageRotation(
            destRotationDegrees: Int,
            sourceRotationDegrees: Int,
            isOppositeFacing: Boolean,
        ): Int {
            // Example: opposite facing, source 90 and dest 270 give (90 - 270 + 360) % 360 = 180.
            // With the same facing they give (90 + 270) % 360 = 0. Adding 360 keeps the difference
            // non-negative for inputs in 0..359.
            val result = if (isOppositeFacing) {
                (sourceRotationDegrees - destRotationDegrees + 360) % 360
            } else {
                (sourceRotationDegrees + destRotationDegrees) % 360
            }
            // The message is only built when CameraLog has level 2 enabled for the truncated tag,
            // so normal runs pay no string cost.
            if (CameraLog.isEnabled(2, CameraLog.truncateTag("CameraOrientationUtil"))) {
                CameraLog.debug(
                    "CameraOrientationUtil",
                    "getRelativeImageRotation: destRotationDegrees=$destRotationDegrees" +
                        ", sourceRotationDegrees=$sourceRotationDegrees" +
                        ", isOppositeFacing=$isOppositeFacing, result=$result",
                )
            }
            return result
        }

        @JvmStatic
        fun performanceConsoleUrl(projectId: String, packageName: String): String {
            // Builds the console address from the project id and the package name, inserted as
            // they are, without encoding.
            return "https://console.firebase.google.com/project/$projectId/performance/app/android:$packageName"
        }

        @JvmStatic
        fun isBitSet(index: Int, mask: Long): Boolean {
            // Example: mask 5 (binary 101) with index 2 gives true, and with index 1 gives false.
            // The JVM uses only the low six bits of the shift count, so index 64 tests bit 0.
            return (mask and (1L shl index)) != 0L
        }

        /** True when the group has a child that is neither a Space nor gone. */
        @JvmStatic
        fun hasVisibleChildren(group: ViewGroup): Boolean {
            // A child that is INVISIBLE still counts, because only GONE children and Space
            // children are skipped.
            if (group.childCount > 0) {
                val childCount = group.childCount
                for (index in 0 until childCount) {
                    val childAt = group.getChildAt(index)
                    if (childAt !is Space && childAt.visibility != View.GONE) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun hashLong(value: Long): Int {
            // Folds the high 32 bits into the low 32 bits, like Long.hashCode. Example:
            // 0x1_0000_0001 gives 1 xor 1 = 0.
            return (value xor (value ushr 32)).toInt()
        }

        @JvmStatic
        fun hideKeyboard(activity: Activity) {
            val currentFocus = activity.currentFocus
            // With no focused view there is no window token, so the keyboard is left as it is.
            if (currentFocus != null) {
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE, and the flags value
                // 0 asks for no special hiding behavior.
                val systemService = activity.getSystemService("input_method")
                (systemService as InputMethodManager).hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }

        @JvmStatic
        fun hideKeyboard(text: EditText) {
            // Hides input from the field's own window, whether or not the field has focus.
            val systemService = text.context.getSystemService("input_method")
            (systemService as InputMethodManager).hideSoftInputFromWindow(text.windowToken, 0)
        }

        @JvmStatic
        fun showKeyboard(text: EditText) {
            // Focus is requested first, because showSoftInput acts on the view that has focus.
            text.requestFocus()
            try {
                // Puts the cursor after the last character. The flag 1 passed below matches
                // InputMethodManager.SHOW_IMPLICIT.
                text.setSelection(text.text.length)
                val systemService = text.context.getSystemService("input_method")
                (systemService as InputMethodManager).showSoftInput(text, 1)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        @JvmStatic
        @Suppress("LoopWithTooManyJumpStatements")
        fun parseChunks(reader: ParsableByteArray): ArrayList<SpatialData>? {
            // Header: a zero byte, then seven skipped bytes, then a four-byte magic value;
            // anything else gives null.
            if (reader.readUnsignedByte() != 0) return null
            reader.skipBytes(7)
            val magic = reader.readInt()
            // 1684433976 marks a deflate-compressed payload, 1918990112 an uncompressed one
            if (magic != 1684433976 && magic != 1918990112) return null

            val finalReader = if (magic == 1684433976) {
                val uncompressed = ParsableByteArray()
                // true selects raw deflate without a zlib header. end() in finally frees the
                // inflater's native memory even when inflating fails.
                val inflater = Inflater(true)
                try {
                    if (!Util.inflate(reader, uncompressed, inflater)) return null
                } finally {
                    inflater.end()
                }
                uncompressed
            } else reader

            val blocks = ArrayList<SpatialData>()
            // Each block starts with an int length measured from the block's start. A length of
            // zero or less, or one that runs past the limit, aborts the whole parse.
            var blockStart = finalReader.position
            val blockEnd = finalReader.limit()
            while (blockStart < blockEnd) {
                val blockTotalEnd = finalReader.readInt() + blockStart
                if (blockTotalEnd <= blockStart || blockTotalEnd > blockEnd) return null

                // Blocks with any other tag are skipped whole by jumping to their declared end.
                if (finalReader.readInt() != 1835365224) {
                    finalReader.setPosition(blockTotalEnd)
                    blockStart = blockTotalEnd
                    continue
                }

                val vertexCount = finalReader.readInt()
                // Vertex data is a flat list of floats rebuilt from raw int bits, capped at 10000
                // values.
                if (vertexCount < 0 || vertexCount > 10000) return null
                val vertexData = FloatArray(vertexCount)
                for (index in 0 until vertexCount) {
                    vertexData[index] = Float.fromBits(finalReader.readInt())
                }

                val faceCount = finalReader.readInt()
                if (faceCount < 0 || faceCount > 32000) return null

                val lnTwo = ln(2.0)
                // Each face index delta uses ceil(log2(vertexCount * 2)) bits. Example: 100
                // vertices give log2(200) ≈ 7.64, so 8 bits.
                val baseBitCount = ceil(ln(vertexCount * 2.0) / lnTwo).toInt()
                val data = finalReader.data
                val bitReader = BitReader(data.size, data)
                // The bit reader runs over the whole backing array, starting at the byte position
                // where the int reads stopped.
                bitReader.setPosition(finalReader.position * 8)

                // Each face yields five floats, later read as three position values and two
                // texture values.
                val decompressedVertices = FloatArray(faceCount * 5)
                val indexHistory = IntArray(5)
                var outVertIdx = 0

                var hasError = false
                for (i in 0 until faceCount) {
                    for (j in 0 until 5) {
                        val delta = bitReader.readBits(baseBitCount)
                        // zigzag-decoded delta against the previous index of this slot
                        val vIdx = ((delta shr 1) xor -(delta and 1)) + indexHistory[j]
                        // Any index out of range stops both loops and makes the whole parse return
                        // null.
                        if (vIdx >= vertexCount || vIdx < 0) {
                            hasError = true
                            break
                        }
                        decompressedVertices[outVertIdx++] = vertexData[vIdx]
                        indexHistory[j] = vIdx
                    }
                    if (hasError) break
                }
                if (hasError) return null

                // Rounds the bit position up to the next byte boundary. Example: 13 becomes 16,
                // and 16 stays 16.
                bitReader.setPosition((bitReader.getPosition() + 7) and 7.inv())
                val subGroupCount = bitReader.readBits(32)
                // each sub group header takes at least 48 bits of the remaining data
                val remainingBits = data.size.toLong() * 8 - bitReader.getPosition()
                if (subGroupCount < 0 || subGroupCount.toLong() * 48 > remainingBits) return null
                val subGroups = arrayOfNulls<SpatialBlock>(subGroupCount)

                for (k in 0 until subGroupCount) {
                    val type = bitReader.readBits(8)
                    val subType = bitReader.readBits(8)
                    val indexCount = bitReader.readBits(32)
                    if (indexCount < 0 || indexCount > 128000) return null

                    // Face indices use ceil(log2(faceCount * 2)) bits. Example: 1000 faces give
                    // log2(2000) ≈ 10.97, so 11 bits.
                    val indexBits = ceil(ln(faceCount * 2.0) / lnTwo).toInt()
                    val pos = FloatArray(indexCount * 3)
                    val uv = FloatArray(indexCount * 2)

                    // Unlike the face decode, one running face index is shared by all entries of
                    // the sub group, and it restarts at 0 for each sub group.
                    var faceAcc = 0
                    for (l in 0 until indexCount) {
                        val fDelta = bitReader.readBits(indexBits)
                        faceAcc += (fDelta shr 1) xor -(fDelta and 1)
                        if (faceAcc < 0 || faceAcc >= faceCount) return null

                        // Copies the face's five decoded floats: the first three go to pos and the
                        // last two go to uv, so pos grows by 3 and uv by 2 per entry.
                        val baseOffset = faceAcc * 5
                        pos[l * 3] = decompressedVertices[baseOffset]
                        pos[l * 3 + 1] = decompressedVertices[baseOffset + 1]
                        pos[l * 3 + 2] = decompressedVertices[baseOffset + 2]

                        uv[l * 2] = decompressedVertices[baseOffset + 3]
                        uv[l * 2 + 1] = decompressedVertices[baseOffset + 4]
                    }
                    subGroups[k] = SpatialBlock(type, pos, uv, subType)
                }

                blocks.add(SpatialData(subGroups))
                // The next block starts at the declared length, not where the bit reader stopped,
                // so padding or unread bits inside a block are skipped.
                finalReader.setPosition(blockTotalEnd)
                blockStart = blockTotalEnd
            }
            // A failure in any block returns null, and blocks that were already decoded are
            // dropped.
            return blocks
        }

        @JvmStatic
        @Suppress("CognitiveComplexMethod")
        fun startPayment(context: Context, order: Order, selectedMethod: PaymentMethod) {
            // Stored before anything else, so the id is recorded even for orders that are not paid
            // by card in the car.
            lastOrderId = order.orderId
            // Nothing happens unless one of the two payment types is card in the car.
            if (order.paymentTypeFirst == PaymentType.CARD_IN_CAR ||
                order.paymentTypeSecond == PaymentType.CARD_IN_CAR
            ) {
                // The description combines the order id with the current date and time in the full
                // date-time format.
                val finalOrderId = "Экспресс. ${order.orderId} (${
                    DateFormatter.format(
                        DateFormats.getDateTimeFullFormat(),
                        Date(),
                        null,
                    )
                })"
                // The amount is the order cost when the first payment type is card in the car;
                // otherwise it is the bonus field.
                val cashToPay = if (order.paymentTypeFirst == PaymentType.CARD_IN_CAR) {
                    order.cost
                } else {
                    order.bonus
                }

                when (selectedMethod) {
                    PaymentMethod.LIFEPAY -> {
                        try {
                            // The description and amount are put into the URI without encoding.
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("lifepay://?description=$finalOrderId&amount=$cashToPay&currency=643"),
                                ),
                            )
                        } catch (exception: Exception) {
                            // A missing handler app and any other launch failure get different
                            // error messages.
                            if (exception is ActivityNotFoundException) {
                                Toaster.showErrorDetails(context, MessageResources.appNotFound)
                            } else {
                                Toaster.showErrorDetails(context, MessageResources.launchFailed)
                            }
                        }
                    }

                    PaymentMethod.TAP2GO -> {
                        val terminalCompanyId =
                            CodeHelpers.valueAt(AppSettings.driverTerminalCompanyId, 0)
                        val terminalLogin = AppSettings.driverTerminalLogin.getString() ?: ""
                        // With company 4 and a saved login, the payment app opens right away.
                        // Otherwise the user confirms first through a dialog, and both its buttons
                        // carry the same order data.
                        if (terminalCompanyId == 4 && terminalLogin.isNotEmpty()) {
                            launchPaymentApp(
                                cashToPay,
                                terminalCompanyId,
                                context,
                                finalOrderId,
                                terminalLogin,
                                order,
                            )
                        } else {
                            val dialog = MessageDialog(context)
                            val builder = DialogBuilder(dialog, 5)
                            builder.setSecondaryButton(
                                DialogHelpers.applyTexts(
                                    2131951861,
                                    builder,
                                    2131952414,
                                    2131951703,
                                ),
                                PaymentCancelListener(
                                    terminalCompanyId,
                                    cashToPay,
                                    context,
                                    terminalLogin,
                                    finalOrderId,
                                    order,
                                ),
                            )
                            dialog.callback = DialogConfirmAction(
                                terminalCompanyId,
                                cashToPay,
                                context,
                                terminalLogin,
                                finalOrderId,
                                order,
                            )
                            val builtDialog = builder.buildDialog()
                            // When buildDialog returns null, the payment app is launched with no
                            // confirmation.
                            if (builtDialog != null) {
                                builtDialog.show()
                            } else {
                                launchPaymentApp(
                                    cashToPay,
                                    terminalCompanyId,
                                    context,
                                    finalOrderId,
                                    terminalLogin,
                                    order,
                                )
                            }
                        }
                    }
                }
                lastOrderId = order.orderId
            }
        }

        @JvmStatic
        fun launchPaymentApp(
            cashToPay: Int,
            terminalCompanyId: Int,
            context: Context,
            finalOrderId: String,
            terminalLogin: String,
            order: Order,
        ) {
            try {
                val intent = Intent(
                    "com.tap2go.softpos.acceptpayment",
                )
                // The Login extra goes in only under the same condition that startPayment uses for
                // a direct launch, so a launch after the dialog may have no login.
                if (terminalCompanyId == 4 && terminalLogin.isNotEmpty()) {
                    intent.putExtra(
                        "Login",
                        terminalLogin,
                    )
                }
                intent.putExtra(
                    "Currency",
                    643,
                )
                intent.putExtra(
                    "CardWaitingTimeout",
                    60,
                )
                intent.putExtra(
                    "ExtID",
                    order.orderId.toString(),
                )
                // Sends a single purchase line with quantity 1, priced at the full amount. The
                // amount is also sent separately as a Double.
                intent.putExtra(
                    "Purchases",
                    "{\"Purchases\":" +
                        "[{\"Title\":\"Услуги такси\",\"Price\":$cashToPay," +
                        "\"Quantity\":1}]}",
                )
                intent.putExtra(
                    "Amount",
                    cashToPay.toDouble(),
                )
                intent.putExtra(
                    "Description",
                    finalOrderId,
                )
                context.startActivity(
                    intent,
                )
            } catch (exception: Exception) {
                if (exception is ActivityNotFoundException) {
                    Toaster.showErrorDetails(context, MessageResources.appNotFound)
                    // When no app handles the action, the store page for the payment package is
                    // opened after the error message.
                    LayerHelper.openAppInStore(
                        context,
                        "com.tap2go.softpos",
                    )
                } else {
                    Toaster.showErrorDetails(context, MessageResources.launchFailed)
                }
            }
        }

        /** Subtracts [n] from [requested], reporting and clamping to zero when more was produced than requested. */
        @JvmStatic
        fun produced(requested: AtomicLong, n: Long) {
            // Compare-and-set loop paired with getAndAddRequested. Example: current 2 and n 5 give
            // -3, which is reported and stored as 0.
            while (true) {
                val current = requested.get()
                // Unbounded demand is never decremented.
                if (current == Long.MAX_VALUE) {
                    return
                }
                var update = current - n
                if (update < 0L) {
                    ErrorPlugins.onError(IllegalStateException("More produced than requested: $update"))
                    update = 0L
                }
                if (requested.compareAndSet(current, update)) {
                    return
                }
            }
        }

        @JvmStatic
        fun runOnMainDelayed(delayMillis: Long, callback: () -> Unit) {
            // A new main-thread Handler is made on each call, and the callback runs on the main
            // thread. The Handler is not returned, so callers cannot cancel the post.
            Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis)
        }

        /**
         * A tap on the price of an order card: the card's order is read back from the list that
         * holds [view] and handed to [onOrderClick] with the accepted-price editor as its action.
         * A view that is no longer a card of an order list is ignored.
         */
        @JvmStatic
        fun interceptOrderDetails(@Suppress("UNUSED_PARAMETER") context: Context, view: View, onOrderClick: (Order, Any?) -> Unit) {
            // getChildAdapterPosition returns -1 for a view that is not bound, and getOrNull then
            // gives null, so the tap is ignored.
            val list = view.parent as? androidx.recyclerview.widget.RecyclerView ?: return
            val adapter = list.adapter as? app.order.adapter.OrderListAdapter ?: return
            val row = adapter.rows.getOrNull(list.getChildAdapterPosition(view)) as? app.order.adapter.OrderItem ?: return
            onOrderClick(row.order, app.util4.OrderAction.EDIT_ACC_PRICE)
        }

        @JvmStatic
        fun surfaceRotationToDegrees(rotation: Int): Int {
            // Inputs 0 to 3 match the Surface.ROTATION_* constants. Example: 1 gives 90; any other
            // value throws.
            return when (rotation) {
                0 -> 0
                1 -> 90
                2 -> 180
                3 -> 270
                else -> throw IllegalArgumentException("Unsupported surface rotation: $rotation")
            }
        }

        /** Converts the location to a point, truncating coordinates to [precision] decimals when positive. */
        @JvmStatic
        fun toPoint(location: Location, precision: Int): LatLngPoint {
            if (precision > 0) {
                var latitude = location.latitude
                if (precision > 0) {
                    val pow = Math.pow(10.0, precision.toDouble())
                    // toLong truncates toward zero rather than rounding. Example: precision 3
                    // turns 55.123456 into 55123 / 1000 = 55.123, and precision 2 turns -37.4567
                    // into -37.45.
                    latitude = (latitude * pow).toLong() / pow
                }
                var longitude = location.longitude
                if (precision > 0) {
                    val pow = Math.pow(10.0, precision.toDouble())
                    longitude = (longitude * pow).toLong() / pow
                }
                return LatLngPoint(latitude, longitude)
            }
            // Zero or negative precision keeps the full coordinates.
            val latitude = location.latitude
            val longitude = location.longitude
            return LatLngPoint(latitude, longitude)
        }
    }

    /**
     * Defaults to false unless a subclass overrides it.
     */
    open fun isSupported(): Boolean = false

    open fun onPause() = Unit

    abstract fun prepare()

    abstract fun release()
}
