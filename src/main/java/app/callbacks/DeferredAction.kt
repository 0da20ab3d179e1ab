/*
 * Packs many unrelated deferred callbacks into one function object: the kind fixed at construction
 * picks a branch of invoke, and the untyped slots first and second are cast to whatever that
 * branch needs. Branches start a presenter load, open settings screens, log out, pick a photo
 * source for a registration field, build a JSON alias map, tidy up HTTP/2 and web socket state,
 * and act on dialog picks for work status, calls, routes and updates. Every cast is unchecked, so
 * each kind must be paired with the argument types its branch expects, or invoke throws
 * ClassCastException. The file-level suppression lets the code reach internal members such as
 * namingStrategy and the okhttp internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.callbacks

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import id.PhoneNumberModel
import app.di.AppComponentHolder
import app.form.FieldType
import app.address2.AddressEntity
import app.coroutines3.DispatchingSuspendLambda
import app.mainprofile.MainProfileFragment
import app.common2.DocumentFolder
import app.common2.OrderAction
import androidx.appcompat.app.AppCompatActivity
import app.permissions.PermissionHelper
import app.registration.RegistrationFormFragment
import app.ui.binding.BaseOrderActivity
import app.util4.AppHelpers
import app.utils.ConfirmPolicyView
import app.util4.NavigationLauncher
import app.maps.util.DeliverySpec
import app.workstatus.WorkStatusCallback
import app.workstatus.WorkStatusCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.internal.namingStrategy
import moxy.presenterScope
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.ignoreIoExceptions
import okhttp3.internal.closeQuietly
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.http2.Settings
import okhttp3.internal.platform.Platform
import okhttp3.internal.ws.RealWebSocket
import ru.seltetia.android.pult.ui.activity.ImageViewerActivity
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView
import java.io.IOException
import java.util.ArrayList
import kotlin.jvm.internal.Ref

// [kind] selects which of the captured actions runs.
class DeferredAction(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Any? {
    /**
     * Kinds 0 to 14 have their own branches; any other value falls to the update-screen branch, so
     * an unexpected kind runs code instead of failing. Kind 5 returns a map, kind 9 returns the
     * listener's onSettings result, and kind 10 returns what the last close call yields.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val fragment = first as LayerPoolILSOrdersFragment
            val context = second as Context
            val presenter = fragment.presenter
            // loadJob lives on the presenter, so every action built for kind 0 shares the same job
            // and repeated taps cannot start a second load.
            val job = presenter.loadJob
            // Start loading only when no load is already running.
            if (job == null || !job.isActive) {
                // The job runs in presenterScope, so it is cancelled with that scope, and it is
                // stored back in loadJob for the next check.
                presenter.loadJob = presenter.presenterScope.launch(block = DispatchingSuspendLambda(presenter, context, null, 11) as suspend CoroutineScope.() -> Unit)
            }
            Unit
        }

        1 -> {
            (first as PermissionHelper).openXiaomiBatterySaver(second as AppCompatActivity)
            Unit
        }
        2 -> {

            val helper = first as PermissionHelper
            val context = second as Context
            // The battery-optimization request is only a fallback, made when opening the app's
            // details settings reports false.
            if (!PermissionHelper.openAppDetailsSettings(context)) {
                PermissionHelper.requestIgnoreBatteryOptimization(context)
            }
            Unit
        }

        3 -> {

            val fragment = first as MainProfileFragment
            val view = second as FragmentActivity
            // The logout manager is fetched from the app component on each run rather than held by
            // the fragment.
            val logoutManager = AppComponentHolder.component().logoutManagerProvider.get()
            val dialog = fragment.logoutDialog
            // With no dialog or switch, rememberMe is false, so the services may be interrupted.
            val rememberMe = dialog?.switchView?.isChecked ?: false
            // A checked switch disables service interruption and an unchecked one enables it; the
            // second argument is passed as true in every case.
            logoutManager.logout(view, true, shouldTryInterruptServicesForForceLogoutResult = !rememberMe)
            Unit

        }

        4 -> {
            val fragment = first as RegistrationFormFragment
            val view = second as View
            // The selected position picks the source: 0 opens the in-app camera, 1 opens the
            // system gallery, and -1 (no dialog, adapter or selection) or any other value does
            // nothing.
            val selected = fragment.dialog?.adapter?.selectedPosition ?: -1
            if (selected == 0) {
                val intent = Intent(view.context, FotoapparatActivity::class.java)
                    .putExtra("EXTRA_FILE_PATH", DocumentFolder.REGISTRATION.getPath(view.context))
                // getOrNull makes a missing field list or an out-of-range pendingFieldIndex act
                // like a non-selfie field.
                val field = fragment.getFields()?.getOrNull(fragment.pendingFieldIndex)
                // Selfie fields start on the front camera and show the face placeholder overlay.
                if (field?.type == FieldType.SELFIE) {
                    intent.putExtra("EXTRA_PLACEHOLDER", "PLACEHOLDER_FACE")
                    intent.putExtra("EXTRA_SHOW_FRONT_CAMERA", true)
                }
                // The two request codes let the fragment's result handling tell camera shots from
                // gallery picks.
                fragment.startActivityForResult(intent, fragment.REQUEST_CAMERA)
            } else if (selected == 1) {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                // If no activity can handle the pick, ActivityNotFoundException is caught and the
                // tap has no visible effect.
                try {
                    fragment.startActivityForResult(intent, fragment.REQUEST_FILE)
                } catch (ignored: ActivityNotFoundException) {
                    System.currentTimeMillis()
                }
            }
            Unit
        }

        5 -> {
            // Maps every alternative JSON name of the descriptor's elements to the element's
            // index, so that decoding can accept names besides the declared ones.
            val descriptor = first as SerialDescriptor
            val codec = second as Json
            val result = mutableMapOf<String, Int>()
            // This is null when the Json instance has no naming strategy; only the non-enum path
            // uses it.
            val strategy = descriptor.namingStrategy(codec)
            // Enum constants get only their JsonNames aliases, while class properties also get
            // their strategy-transformed name.
            if (descriptor.kind == SerialKind.ENUM) {
                val count = descriptor.elementsCount
                var index = 0
                while (index < count) {
                    // singleOrNull gives null both when there is no JsonNames annotation and when
                    // there are several, so such elements add no aliases.
                    descriptor.getElementAnnotations(index)
                        .filterIsInstance<JsonNames>()
                        .singleOrNull()
                        ?.names
                        ?.forEach { alias ->
                            if (alias in result) {
                                // An alias already mapped to an earlier element would be
                                // ambiguous. Example: if enum values A and B both list "x", A
                                // stores x→0, then B finds x and this throws, naming both values.
                                throw SerializationException(
                                    "The suggested name '$alias' for enum value ${descriptor.getElementName(index)} " +
                                        "is already one of the names for enum value " +
                                        "${(descriptor.getElementName(result.getValue(alias)))} in $descriptor",
                                )
                            }
                            // Aliases of one element accumulate, so an element with two names gets
                            // two keys pointing at the same index.
                            result[alias] = index
                        }
                    index++
                }
            } else {
                val count = descriptor.elementsCount
                var index = 0
                while (index < count) {
                    val description = descriptor.getElementAnnotations(index)
                        .filterIsInstance<JsonNames>()
                        .singleOrNull()
                    if (description != null) {
                        for (name in description.names) {
                            if (name in result) {
                                // The same duplicate rule applies to property aliases: a name
                                // claimed by two properties stops the map from being built.
                                throw SerializationException(
                                    "The suggested name '$name' for property ${descriptor.getElementName(index)} " +
                                        "is already one of the names for property " +
                                        "${(descriptor.getElementName(result.getValue(name)))} in $descriptor",
                                )
                            }
                            result[name] = index
                        }
                    }
                    // With a strategy, the transformed name is also mapped, without a duplicate
                    // check. Example: under snake case, property userId at index 2 adds user_id→2.
                    strategy?.let { result[it.serialNameForJson(descriptor, index, descriptor.getElementName(index))] = index }
                    index++
                }
            }
            // When no element has an alias or strategy name, the shared emptyMap is returned and
            // the mutable map is dropped.
            if (result.isEmpty()) {
                emptyMap<String, Int>()
            } else {
                result
            }
        }

        6 -> {
            val url = first as String?
            val activity = second as ImageViewerActivity
            // A null URL leaves the viewer as it is.
            if (url != null) {
                activity.loadImage(url)
            }
            Unit
        }

        7 -> {
            val listener = first as android.view.View.OnClickListener?
            val target = second as MMessageBox
            // The message box itself is passed as the clicked view; a null listener makes this a
            // no-op.
            listener?.onClick(target)
            Unit
        }

        8 -> {
            val connection = first as Http2Connection
            val stream = second as Http2Stream
            // A listener that fails on a new stream gets the stream closed as a protocol error.
            try {
                connection.listener.onStream(stream)
            } catch (e: IOException) {
                // The failure is logged at INFO with the connection's name before the stream is
                // closed.
                Platform.get().log("Http2Connection.Listener failure for ${connection.connectionName}", Platform.INFO, e)
                // ignoreIoExceptions keeps a second IOException thrown while closing from escaping
                // this callback.
                ignoreIoExceptions { stream.close(ErrorCode.PROTOCOL_ERROR, e) }
            }
            Unit
        }
        // The settings are read from the ObjectRef when this runs, so the listener gets the value
        // held then, together with the connection.
        9 -> (first as Http2Connection).let { it.listener.onSettings(it, (second as Ref.ObjectRef<Settings>).element) }
        // Either ref may hold null, which the safe calls skip, and closeQuietly keeps close
        // failures from propagating.
        10 -> {
            // The web socket's writer and streams captured at failure are closed off the caller's thread.
            ((first as Ref.ObjectRef<*>).element as java.io.Closeable?)?.closeQuietly()
            ((second as Ref.ObjectRef<*>).element as java.io.Closeable?)?.closeQuietly()
        }
        11 -> {
            val view = first as WorkStatusView
            val actions = second as ArrayList<OrderAction>
            // The position is -1 when the popup, its adapter or a selection is missing; a
            // non-negative position indexes actions, so the list must match the adapter's rows.
            val position = view.workStatusPopup?.adapter?.selectedPosition ?: -1
            if (position >= 0) {
                when (val action = actions[position]) {
                    OrderAction.CLOSE_BREAK -> {
                        // CLOSE_BREAK launches one break-closing coroutine on the view's scope and
                        // skips the launch while an earlier one is still active.
                        if (view.breakJob?.isActive != true) {
                            view.breakJob = view.scope.launch { WorkStatusCoroutine(view, 0)(this) }
                        }
                    }
                    else -> {
                        // Other actions make the popup cancelable again before the helper handles
                        // the click and reports back through WorkStatusCallback.
                        view.workStatusPopup?.setCancelable(true)
                        view.workStatusHelper.handleStatusClick(view.context, action, WorkStatusCallback(view, 0))
                    }
                }
            }
            Unit
        }
        12 -> {
            val view = first as WorkStatusView
            val numbers = second as List<PhoneNumberModel>
            val position = view.phonesDialog?.adapter?.selectedPosition ?: -1
            if (position >= 0) {
                // getOrNull and the empty check mean that a stale position or a blank number
                // places no call.
                val phone = numbers.getOrNull(position)?.phone
                if (!phone.isNullOrEmpty()) {
                    AppHelpers.instance.callPhone(view.context, phone)
                }
            }
            Unit
        }
        13 -> {
            val view = first as ConfirmPolicyView
            val activity = second as BaseOrderActivity
            val position = view.dialog?.adapter?.selectedPosition ?: -1
            if (position >= 0) {
                // This follows the same selection rule as the work-status phones, but the numbers
                // come from the view's contacts and the activity is the dialing context.
                val phone = view.contacts.getOrNull(position)?.phone
                if (!phone.isNullOrEmpty()) {
                    AppHelpers.instance.callPhone(activity, phone)
                }
            }
            Unit
        }
        14 -> {
            val point = first as AddressEntity
            val wrapper = second as DialogWrapper
            if (point.isLocationMissing()) {
                NavigationLauncher.openRouteToLatLngNoVia(wrapper, point.location)
            }
            Unit
        }
        else -> {
            val wrapper = first as DialogWrapper
            // Only the exact string TYPE_NEW_VERSION_AVAILABLE selects UPGRADE_APP; null or any
            // other value selects INSTALL_DEV_APP.
            val updateKind = second as String?
            AppHelpers.openUpdateScreen(
                wrapper,
                if (updateKind == "TYPE_NEW_VERSION_AVAILABLE") DeliverySpec.UPGRADE_APP else DeliverySpec.INSTALL_DEV_APP,
                0,
            )
            Unit
        }
    }
}
