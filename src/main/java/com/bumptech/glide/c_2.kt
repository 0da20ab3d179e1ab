/*
 * Provides a base for metadata decoders that checks the input buffer before passing it to a
 * subclass, plus a companion of static helpers called directly from elsewhere. The quirk helpers
 * form a chain: manifest metadata keys hold string-array resource IDs, the arrays list class
 * names, the names are loaded and checked against Quirk, and the surviving classes feed a
 * QuirkSettings builder. Other helpers bring ready or pending futures and undispatched coroutine
 * blocks into suspension. They also build the driver book list from stored settings and the build
 * variant, and map driver statuses to string resources. The rest restart the process through an
 * alarm and subscribe sources that yield a value synchronously without a real subscription.
 */
package com.bumptech.glide

import androidx.camera.core.impl.Quirk
import androidx.camera.core.impl.QuirkSettings

import store.MigrationScope as DataUpdater
import store.FutureCancel

import app.coroutines.CoroutineLauncher
import jobs.FlagState
import jobs.StepViewCommand
import jobs.StringViewCommand

import scope.MainView

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle

import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.di3.DeviceUtils
import app.maps.util.AppType
import app.maps.util.VehicleType
import future.FutureResumer
import app.settings.AppSettings
import androidx.appcompat.widget.ResourceManagerInternal
import app.util4.VideoItem
import app.util4.UrlHolder
import app.logging.Logger2 as EventLog
import app.mainprofile.VideoInstructionInteractor

import com.google.common.util.concurrent.ListenableFuture

import app.model.City
import app.status.DriverStatus
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException

import kotlin.NoWhenBranchMatchedException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.system.exitProcess

import kotlinx.coroutines.suspendCancellableCoroutine

import com.bumptech.glide.util.Preconditions

import com.google.common.util.concurrent.Futures
import futures.MainExecutor

import subscription.ErrorHelper
import subscription.SingleValueSubscription

import java.util.Objects

import mapping.Mapper

import androidx.media3.extractor.metadata.MetadataDecoder

import source.Source

import sink.Sink

import tasks.TaskCollector

import utils.MiscUtils

import androidx.media3.common.Metadata

import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.service.BaseService

import androidx.media3.extractor.metadata.MetadataInputBuffer

/**
 * Subclasses supply decodeBuffer and handleItems; decode itself only checks the buffer layout and
 * forwards it.
 */
abstract class c_2 : MetadataDecoder {
    
    /**
     * Requires the buffer to start at position 0 and be backed by an array with offset 0, so a
     * subclass can read the backing array from index 0 directly; any other layout makes
     * checkArgument throw, and a null data buffer fails at the non-null assertion.
     */
    override fun decode(request: MetadataInputBuffer): Metadata {
        val buf = request.data!!
        Preconditions.checkArgument(buf.position() == 0 && buf.hasArray() && buf.arrayOffset() == 0)
        return decodeBuffer(request, buf)
    }
    
    /**
     * Gets the same buffer decode has already checked, so it may assume position 0 and a zero
     * array offset.
     */
    abstract fun decodeBuffer(request: MetadataInputBuffer, buf: ByteBuffer): Metadata

    abstract fun handleItems(items: ArrayList<*>)

    companion object{

        /** The application context. */
        @JvmStatic
        fun f(): Context = PultApp.context

        /**
         * Hands [tasks] to [updater], which collects the tasks to run, then runs every collected task.
         * The first failure is rethrown after all tasks ran; later failures are added to it as suppressed.
         */
        @JvmStatic
        suspend fun invokeAllCollectingErrors(
            tasks: List<*>,
            updater: DataUpdater
        ) {
            // Passed to the collector handed to updater; the loop below runs what it holds only
            // after update has returned, in list order, and an empty list means nothing runs.
            val collected = ArrayList<suspend () -> Unit>()
            updater.update(TaskCollector(tasks, collected, null, 1))
            // Stays null when every task returns normally, in which case the function returns
            // without throwing.
            var exception: Throwable? = null
            for (task in collected) {
                try {
                    task()
                } catch (throwable: Throwable) {
                    if (exception == null) {
                        exception = throwable
                    } else {
                        exception.addSuppressed(throwable)
                    }
                }
            }
            if (exception != null) {
                throw exception
            }
        }

        // A future that is already done is read without suspending; otherwise the coroutine
        // suspends until a listener, run on the main executor, resumes it. A CancellationException
        // from getDone is not caught here and passes to the caller unchanged.
        @JvmStatic
        suspend fun awaitFuture(future: ListenableFuture<*>): Any? {
            try {
                if (future.isDone) {
                    return Futures.getDone(future)
                }
            } catch (throwable: ExecutionException) {
                // Unwraps the failure so callers catch the task's own exception instead of the
                // ExecutionException wrapper.
                throw throwable.cause!!
            }
            return suspendCancellableCoroutine<Any?> { cancellableContinuation ->
                future.addListener(FutureResumer(future, cancellableContinuation), MainExecutor.INSTANCE)
                // Registers a FutureCancel built from the future, to run if the waiting coroutine
                // is cancelled before the future finishes.
                cancellableContinuation.invokeOnCancellation(FutureCancel(future, 4))
            }
        }

        // Reads three metadata keys: the default-enabled flag, which is true when absent, and two
        // keys whose int values are string-array resource IDs of quirk class names. For example, a
        // force-enabled array with one valid class name and one misspelled name gives a
        // force-enabled set of size one.
        @JvmStatic
        fun loadQuirkSettings(
            context: Context,
            metadata: Bundle
        ): QuirkSettings {
            val defaultQuirkState =
                metadata.getBoolean("androidx.camera.core.quirks.DEFAULT_QUIRK_ENABLED", true)

            // Absent keys give empty arrays, so the matching force set is empty, not null.
            val forceEnabledQuirks =
                getStringArrayMeta(context, "androidx.camera.core.quirks.FORCE_ENABLED", metadata)
            val forceDisabledQuirks =
                getStringArrayMeta(context, "androidx.camera.core.quirks.FORCE_DISABLED", metadata)

            // Logs the raw name arrays before class loading, so names rejected later still appear
            // in these lines.
            MiscUtils.debug("QuirkSettingsLoader", "Loaded quirk settings from metadata:")
            MiscUtils.debug(
                "QuirkSettingsLoader",
                "  KEY_DEFAULT_QUIRK_ENABLED = $defaultQuirkState"
            )
            MiscUtils.debug(
                "QuirkSettingsLoader",
                "  KEY_QUIRK_FORCE_ENABLED = ${forceEnabledQuirks.contentToString()}"
            )
            MiscUtils.debug(
                "QuirkSettingsLoader",
                "  KEY_QUIRK_FORCE_DISABLED = ${forceDisabledQuirks.contentToString()}"
            )

            // The casts hold because loadQuirkClasses keeps only classes assignable to Quirk; each
            // result is copied into a new HashSet before reaching the builder.
            @Suppress("UNCHECKED_CAST")
            return QuirkSettings.Builder().setEnabledWhenDeviceHasQuirk(defaultQuirkState)
                .forceEnableQuirks(HashSet(loadQuirkClasses(forceEnabledQuirks)) as Set<Class<out Quirk>>)
                .forceDisableQuirks(HashSet(loadQuirkClasses(forceDisabledQuirks)) as Set<Class<out Quirk>>)
                .build()
        }

        // Treats the metadata value as a string-array resource ID and returns an empty array in
        // each failure case: key absent, value not an int, or resource missing; only the last two
        // log a warning.
        @JvmStatic
        fun getStringArrayMeta(
            context: Context,
            metadataName: String,
            metadata: Bundle
        ): Array<String> {
            if (!metadata.containsKey(metadataName)) {
                return emptyArray()
            }

            // Bundle.getInt returns the -1 default when the value is not an int, so a stored -1
            // and a wrong type are handled alike.
            val resId = metadata.getInt(metadataName, -1)
            if (resId == -1) {
                MiscUtils.warn("QuirkSettingsLoader", "Resource ID not found for key: $metadataName")
                return emptyArray()
            }
            try {
                return context.resources.getStringArray(resId)
            } catch (exception: Resources.NotFoundException) {
                MiscUtils.warnWithThrowable(
                    "QuirkSettingsLoader",
                    "Quirk class names resource not found: $resId",
                    exception
                )
                return emptyArray()
            }
        }

        /**
         * Application context for static use
         */
        @JvmStatic
        val context: Context
            get() = PultApp.context
        
        // The context must be non-null; a null one throws at the assertion before
        // ResourceManagerInternal is reached.
        @JvmStatic
        fun loadDrawable(context: Context?, drawableResId: Int): Drawable? {
            return ResourceManagerInternal.get().getDrawable(context!!, drawableResId)
        }
        
        /**
         * Resolves quirk class names to classes, skipping names that cannot be loaded
         * or whose class does not implement the quirk interface
         *
         * @param quirkClassNames array of quirk class names
         * @return set of verified quirk classes
         */
        @JvmStatic
        fun loadQuirkClasses(quirkClassNames: Array<String>): HashSet<Class<*>> {
            // Subinterfaces and implementing classes pass the isAssignableFrom check below, while
            // unrelated classes are logged and skipped.
            val expectedClassSupertype: Class<*> = Quirk::class.java
            val verifiedQuirks = HashSet<Class<*>>()
            for (className in quirkClassNames) {
                var clazz: Class<*>?
                try {
                    // Single-argument forName also initializes the class, so static initializers
                    // of every listed class run here.
                    clazz = Class.forName(className)
                    if (!expectedClassSupertype.isAssignableFrom(clazz)) {
                        MiscUtils.warn(
                            "QuirkSettingsLoader",
                            "$className does not implement the Quirk interface."
                        )
                        clazz = null
                    }
                } catch (exception: ClassNotFoundException) {
                    MiscUtils.warnWithThrowable(
                        "QuirkSettingsLoader",
                        "Class not found: $className",
                        exception
                    )
                    clazz = null
                }
                // Null marks a rejected name; duplicate names in the input collapse into one entry
                // because the result is a set, and an empty input gives an empty set.
                if (clazz != null) {
                    verifiedQuirks.add(clazz)
                }
            }
            return verifiedQuirks
        }

        /**
         * Builds the driver book entries for the current build variant and driver city
         */
        @JvmStatic
        fun getDriverBookItems(
            driverBook: VideoInstructionInteractor?
        ): List<Any> {
            // Branches on the build variant ordinal, so reordering that enum changes which branch
            // runs. Ordinal 0 depends on the stored city, ordinals 3 and 7 give at most one fixed
            // entry, and any other ordinal starts empty.
            val items = when (BuildVariantConfig.variant.ordinal) {
                0 -> {
                    val list = mutableListOf<Any>()

                    // The stored city is first compared as a string against the city ids; only
                    // when none matches is it parsed as a number in the else branch.
                    val city = AppSettings.getString("DRIVER_CITY", "0")!!
                    when (city) {
                        City.TAXI_BREST.id -> {

                            list += UrlHolder(
                                2131952625,
                                "https://driverbook.example/driver_book/web/viewer.html?fn=105_full_book.pdf"
                            )

                            list += getVideoItem(false)

                            list += UrlHolder(
                                2131952628,
                                "https://docs.google.com/document/u/0/d/1FpQqL1wNreZjWAQlqnZs69tQ5wCSa8XeK5N6swygblY/mobilebasic"
                            )

                            list += UrlHolder(
                                2131952629,
                                "https://docs.google.com/document/u/0/d/1Lxvk7XzsJUlKXKkiOcFGXuTit3o0XfdhA2_q-Lrxnsc/mobilebasic"
                            )

                            list += UrlHolder(
                                2131952626,
                                "https://docs.google.com/document/u/0/d/1mmSc9EjtnAK8mBQONcNSa334dnYnfKSyUdK18eUmmcY/mobilebasic"
                            )
                        }
                        // Both ids share one list, with the video entry first; the extended links
                        // are chosen only when the city is EXTENDED.
                        City.TAXI_SPB.id, City.EXTENDED.id -> {
                            list += getVideoItem(city == City.EXTENDED.id)

                            list += UrlHolder(
                                2131952625,
                                "https://driverbook.example/driver_book/web/viewer.html?type=short"
                            )

                            list += UrlHolder(
                                2131952624,
                                "https://driverbook.example/driver_book/web/viewer.html"
                            )
                        }
                        else -> {
                            // Reads the same setting again and parses it; a non-numeric value
                            // becomes -1, which matches only a city list containing -1. EXTENDED
                            // is checked before TAXI_SPB, so an id in both lists gets the extended
                            // video, and an id in neither leaves the list empty.
                            val cityId =
                                AppSettings.getString("DRIVER_CITY", "0")!!.toIntOrNull()
                                    ?: -1

                            when {
                                // cityIds may be null; comparing with == true treats a null list
                                // as no match.
                                City.EXTENDED.cityIds?.contains(cityId) == true -> {
                                    list += getVideoItem(true)
                                }
                                City.TAXI_SPB.cityIds?.contains(cityId) == true -> {
                                    list += getVideoItem(false)
                                }
                            }
                        }
                    }

                    list
                }

                // Gives one fixed entry whatever the stored city.
                3 -> {
                    listOf(
                        UrlHolder(
                            2131952627,
                            "https://driverbook.example/driver_book/web/viewer.html?app_type=tappy"
                        )
                    )
                }

                // Uses whatever findOrDefault returns for the stored APP_TYPE, with UNKNOWN as the
                // default; only the GRUZ vehicle type gets an entry.
                7 -> {
                    val appType =
                        AppType.findOrDefault(
                            AppType.UNKNOWN,
                            AppSettings.getString("APP_TYPE", "UNKNOWN")
                        )
                    
                    if (appType.vehicleType == VehicleType.GRUZ) {
                        listOf(
                            UrlHolder(
                                2131952627,
                                "https://driverbook.example/driver_book/web/viewer.html?fn=ctmb_gruz_book.pdf"
                            )
                        )
                    } else {
                        emptyList<Any>()
                    }
                }

                else -> {
                    emptyList<Any>()
                }
            }.toMutableList()
            
            // Appended after the branch result; the toMutableList call above allows this even when
            // the branch returned an immutable list. A null driverBook, or one with no videos,
            // adds nothing.
            if (driverBook != null && driverBook.videos().isNotEmpty()) {
                items += VideoItem(2131953606)
            }
            
            return items
        }

        /**
         * @param extended selects the second pair of video links
         * @return [UrlHolder] for the driver book video
         */
        @JvmStatic
        fun getVideoItem(extended: Boolean): UrlHolder {
            // Picks one of four links from two inputs: extended chooses the pair, and DRIVER_TYPE,
            // which defaults to 1, chooses within it, with 0 and 2 taking the first link and any
            // other value the second. For example, extended true with DRIVER_TYPE 2 gives the
            // first link of the extended pair.
            val urlId =
                when {
                    extended -> {
                        when (AppSettings.getInt("DRIVER_TYPE", 1)) {
                            0, 2 -> {
                                "https://www.youtube.com/watch?v=x5QDfsDVe1E"
                            }

                            else -> {
                                "https://www.youtube.com/watch?v=pl2rWTKIaZo"
                            }
                        }
                    }
                    else -> {
                        when (AppSettings.getInt("DRIVER_TYPE", 1)) {
                            0, 2 -> {
                                "https://www.youtube.com/watch?v=0JLPqzjAtYg"
                            }

                            else -> {
                                "https://www.youtube.com/watch?v=6eD6fgn8hZY"
                            }
                        }
                    }
                }

            // Every choice shares the same resource ID; only the link differs.
            return UrlHolder(2131952627, urlId)
        }

        /**
         * Restart app: stops the service, schedules the launch activity and exits the process
         * @param context context for start activity
         */
        @JvmStatic
        fun restartApp(context: Context) {
            EventLog.log("PultApp", "restart")
            val service = Intent(context, BaseService::class.java)
            context.stopService(service)
            // If there is no package manager or launch intent, the method returns after stopping
            // the service and the process keeps running.
            val packageManager: PackageManager = context.packageManager ?: return
            val intent: Intent? =
                packageManager.getLaunchIntentForPackage(context.packageName)
            if (intent == null) {
                return
            }
            // Together these flags make the relaunched activity start a new task instead of
            // landing on the old back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 10245 before
            // making this one; from API level S a mutability flag is required, so FLAG_IMMUTABLE
            // is added there.
            val mPendingIntent =
                PendingIntent.getActivity(
                    context,
                    10245,
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_CANCEL_CURRENT
                    }
                )
            val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Sets an RTC alarm, which does not wake the device, 150 ms from now on the wall
            // clock. exitProcess then ends this process and never returns, and the pending intent
            // starts the launch activity in a new process.
            mgr[AlarmManager.RTC, System.currentTimeMillis() + 150] = mPendingIntent
            exitProcess(0)
        }
        
        /**
        * Starts [block] undispatched with [tScopeParam] as receiver and [t] as completion.
        * Returns [COROUTINE_SUSPENDED] while the coroutine has not completed, otherwise its result.
        * @param isActor if `true`, every failure of the coroutine is rethrown
        */
        @JvmStatic
        fun runCoroutineBlock(t: MainView, isActor: Boolean, tScopeParam: MainView, block: suspend MainView.() -> Any?): Any? {
            // Starts the block without dispatching, so it runs on the calling thread up to its
            // first suspension. A FlagState completes t with its cause and rethrows that cause.
            // Any other throwable is wrapped in a StringViewCommand and goes through
            // tryCompleteWith like an ordinary result.
            val o = try {
                block.startCoroutineUninterceptedOrReturn(tScopeParam, t)
            } catch (e: FlagState) {
                val c = e.cause
                t.completeWith(StringViewCommand(c, false))
                throw c
            } catch (e: Throwable) {
                StringViewCommand(e, false)
            }

            // A suspended block finishes later through t as its completion, so nothing else
            // happens now.
            if (o === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            val m = t.tryCompleteWith(o)
            // A WAITING answer from tryCompleteWith is reported to the caller as suspension too.
            if (m === CoroutineLauncher.WAITING) return COROUTINE_SUSPENDED
            // Runs only once tryCompleteWith has produced a final state.
            t.afterCompletion()
            // A StringViewCommand state carries a failure. When isActor is false and the failure
            // is a StepViewCommand whose coroutine is t, the block's own outcome is used: its
            // exception if the block threw, otherwise its value. Every other failure is rethrown.
            if (m is StringViewCommand) {
                val cause = m.cause
                if (!isActor) {
                    if (cause is StepViewCommand && cause.coroutine == t) {
                        if (o is StringViewCommand) {
                            throw o.cause
                        }
                        return o
                    }
                }
                throw cause
            } else {
                // Any other state is unwrapped into the plain result value.
                return CoroutineLauncher.unboxState(m)
            }
        }

        /**
         * Title string resource for a driver status, selected by the status ordinal
         */
        @JvmStatic
        fun getTitleResId(d: DriverStatus): Int? {
            // Matches on the ordinal, so adding or reordering DriverStatus constants shifts every
            // entry. Nine ordinals have no title and return null; ordinals above 35 throw
            // NoWhenBranchMatchedException.
            return when (d.ordinal) {
                0 -> 2131953491
                1, 2, 4, 5, 6, 15, 16, 19, 20 -> null
                3 -> 2131953496
                7 -> 2131953488
                8 -> 2131953498
                9 -> 2131953495
                10 -> 2131953501
                11 -> 2131953494
                12, 14, 29 -> 2131953504
                13, 25 -> 2131953497
                // Depends on the stored app type: the GRUZ and TOW_TRUCK_GRUZ vehicle types share
                // one string, and all others get the other.
                17 -> {
                    val appType = AppType.findOrDefault(
                        AppType.UNKNOWN,
                        AppSettings.getString("APP_TYPE", "UNKNOWN")
                    )

                    if (arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ).contains(appType.vehicleType)) {
                        2131953485
                    } else {
                        2131953484
                    }
                }
                18 -> 2131953493
                21 -> 2131953486
                22 -> 2131953502
                23 -> 2131953503
                24 -> 2131953500
                26 -> 2131953492
                27 -> 2131953505
                28 -> 2131953506
                30 -> 2131953499
                31 -> 2131953483
                32, 33 -> 2131953487
                34 -> 2131953490
                35 -> 2131953489
                else -> throw NoWhenBranchMatchedException()
            }
        }


        /**
         * Description string resource for a driver status, selected by the status ordinal
         */
        @JvmStatic
        fun getDescriptionResId(d: DriverStatus): Int {
            // Every ordinal from 0 to 35 has a description, so unlike the title the result is
            // never null; higher ordinals throw.
            return when (d.ordinal) {
                0 -> 2131953481
                1 -> 2131953475
                2 -> 2131953508
                3 -> 2131953519
                4 -> 2131953511
                5 -> 2131953513
                6 -> 2131953512
                7 -> 2131953478
                8 -> 2131953507
                9 -> 2131953518
                10 -> 2131953522
                11 -> 2131953517
                // Ordinals 12, 14 and 29 share one description, which changes only for the
                // UL_BIRZHA build variant.
                12, 14, 29 ->
                    if (BuildVariantConfig.variant == AppFlavor.UL_BIRZHA) {
                        2131953510
                    } else {
                        2131953526
                    }
                13, 25 -> 2131953521
                15 -> 2131953524
                16 -> 2131953472
                17 -> 2131953471
                18 -> 2131953516
                19 -> 2131953529
                20 -> 2131953527
                21 -> 2131953476
                22 -> 2131953523
                23 -> 2131953525
                24 -> 2131953473
                26 -> 2131953515
                27 -> 2131953528
                28 -> 2131953530
                30 -> 2131953520
                31 -> 2131953469
                32 -> 2131953477
                33 -> 2131953470
                34 -> 2131953480
                // Only a TAXI vehicle type from the stored app type gets the first string; every
                // other type, including the UNKNOWN default, gets the second.
                35 -> {
                    val appType = AppType.findOrDefault(
                        AppType.UNKNOWN,
                        AppSettings.getString("APP_TYPE", "UNKNOWN")
                    )

                    if (appType.vehicleType == VehicleType.TAXI) {
                        2131953479
                    } else {
                        2131953509
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun isNullOrEmpty(string: String?): Boolean {
            // A string of only spaces counts as non-empty.
            return string == null || string.isEmpty()
        }

        /**
         * Handles a [source] that yields its value synchronously: maps it and subscribes [s]
         * to the result directly. Returns `false` when [source] is not such a source.
         */
        @JvmStatic
        fun tryScalarSubscribe(
            source: Source<*>,
            s: Sink<*>,
            mapper: Mapper
        ): Boolean {
            // Handles only sources that also implement Callable. rethrowFatal runs first on each
            // caught throwable; whatever it lets through goes to s as an error. True is then
            // returned so the caller does not subscribe the source again.
            if (source is Callable<*>) {
                val t: Any? = try {
                    source.call()
                } catch (ex: Throwable) {
                    DeviceUtils.rethrowFatal(ex)
                    ErrorHelper.error(ex, s)
                    return true
                }
                // A null value is treated as an empty source: s is completed and the mapper never
                // runs.
                if (t == null) {
                    ErrorHelper.complete(s)
                    return true
                }
                val r: Source<*> = try {
                    val mapped = mapper.apply(t)
                    // A null mapper result raises a NullPointerException, and a non-Source result
                    // fails the cast; both are sent to s by the catch below.
                    Objects.requireNonNull(mapped, "The mapper returned a null Publisher")
                    mapped as Source<*>
                } catch (ex: Throwable) {
                    DeviceUtils.rethrowFatal(ex)
                    ErrorHelper.error(ex, s)
                    return true
                }
                // A mapped source that is also Callable hands its value to s through a
                // SingleValueSubscription without a real subscribe; any other source is subscribed
                // normally.
                if (r is Callable<*>) {
                    val u: Any? = try {
                        r.call()
                    } catch (ex: Throwable) {
                        DeviceUtils.rethrowFatal(ex)
                        ErrorHelper.error(ex, s)
                        return true
                    }
                    if (u == null) {
                        ErrorHelper.complete(s)
                        return true
                    }
                    s.attach(SingleValueSubscription(u, s))
                } else {
                    r.subscribe(s)
                }
                return true
            }
            return false
        }
    }
}
