/*
 * Runs one of many unrelated deferred actions as a Runnable, chosen by the kind fixed at
 * construction. owner and argument are cast to the types that kind expects, so a mismatched pair
 * fails with a ClassCastException only when run. Most kinds forward argument to a method of owner.
 * A few carry their own logic: kind 2 replaces the active experiment, kind 15 builds a date-format
 * error message, kinds 18 and 19 complete a TaskCompletionSource with a fetched token, kind 28
 * classifies the current network, and the default kind sets a provider's value once and notifies
 * its pending callback.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import androidx.recyclerview.widget.b_2
import app.abt.AbtException
import app.abt.ExperimentPayload
import app.abtesting.ExperimentActivator
import com.google.common.base.Function
import utils.MiscUtils
import androidx.activity.OnBackPressedDispatcher
import app.backpress.OnBackDispatcher
import app.campaigns.ExperimentRecord
import app.component.ComponentProvider
import app.components.ProvideCallback
import app.concurrency.RunGuard
import app.dispatch2.PreviewHolder as NotificationWrapper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import errors.Errors
import androidx.camera.core.SurfaceRequest
import app.components.OptionalProvider as Provider
import app.driver.settings.ActiveProfileResolver
import app.driverprofile2.ResultCallback
import app.factory.AppBroadcastReceiver
import app.messages.OrderStatusFragment
import app.mvp.view.MapOverlayDroversQueueView
import app.mvp.view.SessionView
import app.network.NetworkStateManager
import app.notification.NotificationBuilder
import app.notify.NotificationPoster
import app.order3.Order
import app.startup.AndroidUtils
import androidx.fragment.app.strictmode.Violation
import com.google.firebase.messaging.EnhancedIntentService
import app.support.TokenProvider
import com.bumptech.glide.g_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.R
import com.google.android.material.datepicker.A_2
import com.google.android.material.datepicker.w_2
import com.google.firebase.messaging.FirebaseMessaging
import io.appmetrica.analytics.impl.Fg_2 as Fg
import io.appmetrica.analytics.impl.G0_2
import io.appmetrica.analytics.impl.U
import io.appmetrica.analytics.impl.Yb_2
import io.appmetrica.analytics.impl.ug_2 as ug
import io.appmetrica.analytics.impl.vg_2 as vg
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.util.Date
import java.util.UUID
import media.util.BlockingResult
import media.util.HandlerWrapper
import media.util.NetworkTypeCallback
import media.util.StateUpdate
import app.tasks.TaskExecutorHolder
import ru.seltetia.android.pult.mvp.presenter.DriversQueueDetailingPresenter
import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter
import ru.seltetia.android.pult.service.ILSBackgroundWorker
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderPresenter
import work.constraints.ConstraintEvent
import work.constraints.controllers.ConstraintController
import work.enqueue.WorkEnqueuer
import androidx.work.impl.Scheduler

class TaskDispatcher(val kind: Int, val owner: Any, val argument: Any) : Runnable {
    /**
     * Kinds 3, 6, 7, 18, 19, 26 and the default cast to generic types whose type arguments are not
     * checked at runtime, so a wrong type argument only fails later where a value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val notificationWrapper = owner as NotificationWrapper
                // The wrapper's container must be a DependencyContainer; the request is appended
                // to its dialogs list.
                val errorDialog = argument as SurfaceRequest
                (notificationWrapper.container as DependencyContainer).dialogs.add(errorDialog)
            }
            1 -> {
                val existDataRequest = owner as DownloadRequest
                val errorDialog = argument as SurfaceRequest
                val errorDialog1 = existDataRequest.errorDialog
                // Clears the stored dialog and its key only when it is the very same instance
                // (===) as the one passed in, so a different dialog stored meanwhile is kept; the
                // error view is hidden either way.
                if (errorDialog1 != null && errorDialog1 === errorDialog) {
                    existDataRequest.errorDialog = null
                    existDataRequest.errorDialogKey = null
                }
                val errorView = existDataRequest.errorView
                if (errorView != null) {
                    errorView.hide()
                    existDataRequest.errorView = null
                }
            }
            2 -> {
                val experimentActivator = owner as ExperimentActivator
                val experimentRecord = argument as ExperimentRecord
                try {
                    AndroidUtils.logDebug("Updating active experiment: $experimentRecord")
                    val abtClient = experimentActivator.abtClient
                    val payload = ExperimentPayload(
                        experimentRecord.experimentId,
                        experimentRecord.variantName,
                        experimentRecord.experimentName,
                        Date(
                            experimentRecord.getStartDate()
                        ),
                        experimentRecord.getTriggerTimeout(),
                        experimentRecord.getExpireTimeout()
                    )
                    // Existing experiments are cleared before the new payload is persisted and
                    // set, and the start date is converted from its numeric form to a Date.
                    abtClient.clearAll()
                    ExperimentPayload.persist(payload.toMap())
                    val arrayList: ArrayList<Map<String, String>> = ArrayList()
                    val map: MutableMap<String, String> = payload.toMap()
                    // triggerEvent is removed from this map before it becomes the event parameters
                    // handed to setExperiments.
                    map.remove("triggerEvent")
                    arrayList.add(ExperimentPayload.toEventParams(map))
                    abtClient.setExperiments(arrayList)
                } catch (e: AbtException) {
                    Log.e(
                        "FIAM.Headless",
                        """Unable to set experiment as active with ABT, missing analytics?
${e.message}"""
                    )
                }
            }
            3 -> {
                (owner as Function2<Int, Int, Any?>).invoke(
                    (argument as MainMapFragment).mapView.getWidth(),
                    (argument as MainMapFragment).mapView.getHeight()
                )
            }
            4 -> {
                val mainMapFragment = owner as MainMapFragment
                val list = argument as List<*>
                val activity = mainMapFragment.activity
                // Without an attached activity no marker callback is registered and the list is
                // dropped.
                if (activity != null) {
                    mainMapFragment.mapView.registerCallback(
                        "addAddressMarkers",
                        ResultCallback(
                            mainMapFragment,
                            activity,
                            list,
                            1
                        )
                    )
                }
            }
            5 -> {
                val orderStatusFragment = owner as OrderStatusFragment
                val order = argument as Order
                orderStatusFragment.showOrderDetails(order)
            }
            6 -> {
                val constraintControllers = owner as List<ConstraintController>
                val constraintEvent = argument as ConstraintEvent
                // Every controller receives the same state, in list order.
                for (constraintController in constraintControllers) {
                    constraintController.onConstraintChanged(constraintEvent.state)
                }
            }
            7 -> {
                // Resumes with Unit in the calling thread, skipping a dispatch when the
                // continuation runs on the given dispatcher.
                with(owner as CancellableContinuation<Any>) {
                    (argument as CoroutineDispatcher).resumeUndispatched(
                    Unit
                )
                }
            }
            8 -> {
                val driversQueueDetailingPresenter = owner as DriversQueueDetailingPresenter
                val positionMap = argument as g_2
                (driversQueueDetailingPresenter.viewState as SessionView).showAvatar(positionMap)
            }
            9 -> {
                val mapOverlayDriversQueuePresenter = owner as MapOverlayDriversQueuePresenter
                val positionMap = argument as g_2
                (mapOverlayDriversQueuePresenter.viewState as MapOverlayDroversQueueView)
                    .setQueue(
                        ActiveProfileResolver.getActiveProfileName(),
                        positionMap
                    )
            }
            10 -> {
                val detailsOrderPresenter = owner as DetailsOrderPresenter
                val order = argument as Order
                // The order is stored first because showOrderDetails takes no argument.
                detailsOrderPresenter.order = order
                detailsOrderPresenter.showOrderDetails()
            }
            11 -> {
                val scheduler = owner as Scheduler
                val uuid = argument as UUID
                // The scheduler receives the UUID in its string form.
                WorkEnqueuer.enqueue(
                    scheduler,
                    uuid.toString()
                )
            }
            12 -> {
                val fragmentName = owner as String
                val violation = argument as Violation
                // Logs and then rethrows the violation, so running this kind always ends in that
                // exception.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation)
                throw violation
            }
            13 -> {
                val networkStateManager = owner as NetworkStateManager
                val list = argument as List<*>
                // Any element in the list is unexpected and ends in a throw
                if (networkStateManager.connected) {
                    val iterator = list.iterator()
                    if (iterator.hasNext()) {
                        throw Errors.unexpectedElement(iterator)
                    }
                } else {
                    val iterator = list.iterator()
                    if (iterator.hasNext()) {
                        throw Errors.unexpectedElement(iterator)
                    }
                }
            }
            14 -> {
                (owner as OnBackDispatcher).addObserverForBackInvoker(
                    argument as OnBackPressedDispatcher
                )
            }
            15 -> {
                // Builds a three-line error: the invalid-format text, the expected pattern, and an
                // example date formatted with dateFormat. Spaces in both become non-breaking
                // spaces (U+00A0), so the text is not wrapped at them.
                val dateInputValidator = owner as w_2
                val text = argument as String
                val textInputLayout = dateInputValidator.a
                val dateFormat = dateInputValidator.c
                val context1 = textInputLayout.getContext()
                val invalidFormat = context1.getString(R.string.mtrl_picker_invalid_format)
                val useLine = java.lang.String.format(
                    context1.getString(R.string.mtrl_picker_invalid_format_use),
                    text.replace(' ', '\u00a0')
                )
                val exampleFormat = context1.getString(R.string.mtrl_picker_invalid_format_example)
                val timeInMillis = A_2.f().getTimeInMillis()
                val charSequence =
                    invalidFormat + "\n" + useLine + "\n" + java.lang.String.format(
                        exampleFormat,
                        dateFormat.format(Date(timeInMillis)).replace(' ', '\u00a0')
                    )
                textInputLayout.setError(charSequence)
                dateInputValidator.j.error
                dateInputValidator.i.a()
            }
            16 -> {
                val runGuard = owner as RunGuard
                val runnable = argument as Runnable
                // The finally releases the guard even when the runnable throws; the exception
                // still propagates to the caller.
                try {
                    runnable.run()
                } finally {
                    runGuard.release()
                }
            }
            17 -> (owner as EnhancedIntentService).handleIntent(argument as Intent)
            18 -> {
                val firebaseMessaging = owner as FirebaseMessaging
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                // Any Exception from the fetch goes to taskCompletionSource.setException instead of escaping
                // run.
                try {
                    // A new TokenProvider is created around the messaging instance on each run.
                    taskCompletionSource.setResult(TokenProvider(firebaseMessaging).fetchToken())
                } catch (exception: Exception) {
                    taskCompletionSource.setException(exception)
                }
            }
            19 -> {
                val tokenProvider = owner as TokenProvider
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                // Same handling as kind 18: exceptions go to taskCompletionSource.setException.
                try {
                    taskCompletionSource.setResult(tokenProvider.fetchToken())
                } catch (exception2: Exception) {
                    taskCompletionSource.setException(exception2)
                }
            }
            20 -> {
                G0_2.a(owner as G0_2, argument as PluginErrorDetails)
            }
            21 -> {
                Yb_2.a(owner as Yb_2, argument as U)
            }
            22 -> {
                ug.a(owner as vg, argument as Fg)
            }
            23 -> {
                vg.b(owner as Fg, argument as Throwable)
            }
            24 -> {
                val context = owner as Context
                val blockingResult = argument as BlockingResult
                // The audio manager is stored before signal, so a waiter released by the signal
                // finds it set; a null service result is stored as null.
                MiscUtils.audioManager = context.getSystemService("audio") as AudioManager?
                blockingResult.signal()
            }
            25 -> {
                // The notification is posted through the worker's application context.
                NotificationPoster(
                    (owner as ILSBackgroundWorker).applicationContext,
                    argument as NotificationBuilder
                ).post()
            }
            26 -> {
                val playbackQueueExecutor = owner as b_2
                // argument is applied to owner.f and the result is written back to f before a
                // StateUpdate is posted; if the handler's looper thread has died, the update is
                // not posted although f has already changed.
                val state = (argument as Function<Any?, Any?>).apply(playbackQueueExecutor.f)
                playbackQueueExecutor.f = state
                val stateUpdate = StateUpdate(playbackQueueExecutor, state, 1)
                val handlerWrapper = playbackQueueExecutor.c as HandlerWrapper
                if (handlerWrapper.handler.looper.thread.isAlive) {
                    handlerWrapper.post(stateUpdate)
                }
            }
            27 -> {
                val taskExecutorHolder = owner as TaskExecutorHolder
                val context = argument as Context
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // Each run registers another AppBroadcastReceiver, built with code 8, for
                // connectivity-change broadcasts.
                context.registerReceiver(AppBroadcastReceiver(taskExecutorHolder, 8), intentFilter)
            }
            28 -> {
                val appBroadcastReceiver = owner as AppBroadcastReceiver
                val context = argument as Context
                // The holder comes from the receiver's owner, not from argument.
                val taskExecutorHolder =
                    appBroadcastReceiver.owner as TaskExecutorHolder
                // Stays 0 when there is no ConnectivityManager or reading the network state throws
                // SecurityException.
                var connectionType = 0
                val connectivityManager =
                    context.getSystemService("connectivity") as ConnectivityManager?
                if (connectivityManager != null) {
                    try {
                        val networkInfo = connectivityManager.activeNetworkInfo
                        connectionType =
                            if (networkInfo == null || !networkInfo.isConnected) {
                                1
                            } else when (networkInfo.type) {
                                1 -> 2
                                6 -> 5
                                9 -> 7
                                // Mobile subtypes 1 and 2 give 3, the listed ones from 3 to 17
                                // give 4, 13 (LTE) gives 5, 18 (IWLAN) gives 2, 20 (NR) gives 9
                                // only from API 29 and 0 below it, and any other subtype gives 6.
                                0, 4, 5 -> when (networkInfo.subtype) {
                                    1, 2 -> 3
                                    3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                                    13 -> 5
                                    18 -> 2
                                    20 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
                                    else -> 6
                                }
                                else -> 8
                            }
                    } catch (e: SecurityException) {
                        // Without permission to read the network state the type stays unknown
                    }
                }
                // From API 31, a result of 5 is not reported from here: a telephony callback bound
                // to the holder is registered on its executor and then unregistered. If either
                // step throws a RuntimeException, 5 is reported unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && connectionType == 5) {
                    try {
                        val telephonyManager =
                            context.getSystemService("phone") as TelephonyManager
                        val networkTypeCallback = NetworkTypeCallback(taskExecutorHolder)
                        taskExecutorHolder.executor.let {
                            telephonyManager.registerTelephonyCallback(
                                it,
                                networkTypeCallback
                            )
                        }
                        telephonyManager.unregisterTelephonyCallback(networkTypeCallback)
                    } catch (e: RuntimeException) {
                        taskExecutorHolder.report(5)
                    }
                } else {
                    taskExecutorHolder.report(connectionType)
                }
            }
            else -> {
                val provider = owner as Provider<Any>
                val componentProvider = argument as ComponentProvider<Any>
                var callback: ProvideCallback<Any>? = null
                // A value other than UNSET means provide already ran, so a second call throws
                // before touching the callback.
                if (provider.value !== Provider.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending callback is taken and cleared and the value set under the provider's
                // lock; onProvided then runs outside the lock, and callback!! throws if none was
                // pending.
                synchronized(provider) {
                    callback = provider.callback
                    provider.callback = null
                    provider.value = componentProvider
                }
                callback!!.onProvided(componentProvider)
            }
        }
    }
}
