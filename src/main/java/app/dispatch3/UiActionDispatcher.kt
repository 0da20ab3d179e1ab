/*
 * Routes callbacks from many screens, map views, a camera, a disk cache and serialization code
 * through one function object. The object is built with a target and an integer kind. invoke()
 * switches on that kind, casts the target and the single argument to the types that branch
 * expects, and then acts on them. Most branches update a presenter, adapter, dialog or map and
 * return Unit; kinds 10, 11, 12 and 26 return a computed value. Settings dialogs are built on
 * first use, kept on the activity, and have their selected row reset each time they are shown. The
 * payment and requirement list clicks live in two private helpers.
 */
package app.dispatch3

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.camera.core.CameraState
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.MessageDialogBuilder
import app.orders4.BalanceService as BalanceRepository
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.camera2.CameraXFragment
import pickerbuilder.PickerDialogBuilder as Builder
import app.named.NamedIndex
import apptype.AppCategory
import app.maps.util.AppType
import app.maps.util.Country as CountryOption
import app.data.result.ExtendedStatusResult
import app.error.DefaultError
import app.model.DateSelection as PreOrdersFilter
import app.model.DriverQueueFilter as QueueFilter
import tiles.TileSource as GeozoneLayer
import app.locale.SoundsManifest as AppLocale
import app.locale.LocaleUtils
import app.log.AppLog
import app.maps.MapUiSettings
import app.mainprofile.DeferredAction as MapAppSelectListener
import utils.MiscUtils as CameraUpdates
import app.maps.LatLngBoundsBuilder
import app.maps.LogoParams
import mapview.ZoomLevels
import app.maps.render.MapRenderer
import app.mapview.MapProvider as MapTypeResolver2
import app.message.ItemModel
import app.order.handlers.PaymentMethod
import data.model.MenuEntry as Parking
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.search.CameraIdleListener
import app.search.CameraMoveStartListener
import app.lorrabex.coroutines.SearchState
import app.registration.RegistrationCountrySelectionFragment
import app.registration.SelectCityFragment
import app.registration.SelectServiceFragment
import kotlinx.coroutines.sync.Mutex
import app.semaphore.SemaphoreWaiter
import app.form.TariffItem as ServiceItem
import app.ui.callbacks.AppSettingsAction as SettingsDialogListener
import app.sound.AnalyticsEvent
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import app.settings.AppSettings
import app.settings.DatabaseHolder
import app.tasks.PresenterTask
import app.ui.items.ItemX
import app.order.adapter.ItemKind as MotivationInfoType
import app.order.adapter.SelectableModel
import app.util4.DisplaySettings
import app.util4.NavigationLauncher
import app.util4.MapProvider as MapProviderItem
import app.util4.NightMode
import app.util4.ScreenOption
import app.startup.AndroidUtils
import app.map3.CustomMapView as DgisMapHolder
import app.map3.DelegatingCallbacks
import app.di.AppComponentHolder
import app.orders.ExecutingOrdersHelper
import java.io.IOException
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import moxy.presenterScope
import okhttp3.internal.cache.DiskLruCache
import okio.ForwardingFileSystem
import okio.Path
import org.json.JSONObject
import ru.alneria.sdk.map.EventsProcessingSettings
import ru.alneria.sdk.map.Gesture
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.RotationCenter
import ru.alneria.sdk.map.ScalingCenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.AboutAppActivity
import ru.seltetia.android.pult.ui.activity.AppSettingsActivity
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.activity.RefillBalanceActivity
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderSelectRequirementsActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderSelectTypeAutoActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity
import ru.seltetia.android.pult.ui.screens.search.FindAddressOnMapActivity
import ru.seltetia.android.pult.ui.view.color_seekbar.ColorizedSeekBar

/**
 * Dispatches UI action callbacks by kind.
 */
class UiActionDispatcher(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    /**
     * Always binds kind 2, so invoking an instance built this way unlocks errorHandler and ignores
     * the argument.
     */
    constructor(errorHandler: Mutex, semaphoreWaiter: SemaphoreWaiter) : this(errorHandler, 2)

    /**
     * kind picks the branch, target is cast to that branch's receiver type and p1 to its argument
     * type; a target or argument of another type fails with ClassCastException. Kinds 0 through 28
     * have their own branches, and any other value, negative ones included, falls to the last
     * branch.
     */
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            // Connectivity callback for the pool list: p1 tells whether the device is online.
            val presenter = target as PoolILSOrdersPresenter
            val isOnline = p1 as Boolean
            // Only when nothing has been loaded yet and the device is offline is a message box
            // shown instead of loading; in every other case orders are loaded, even while offline
            // if some data already exists.
            if (!presenter.isLoaded && !isOnline) {
                presenter.viewState.showMessageBoxText()
            } else {
                presenter.loadOrders(false)
            }
            Unit
        }
        1 -> {
            // Receives the set of tariff ids picked in the filter.
            val activity = target as PoolOpenActivity
            val tariffIds = p1 as Set<Int>
            val presenter = activity.presenter
            // The set is stored before the view is updated, so the view reads it back from
            // selectedFilters.
            presenter.selectedFilters = tariffIds
            // A non-empty set is shown as pool ids, while an empty set shows the tariff filter. In
            // both cases the open orders are reloaded next.
            if (!tariffIds.isEmpty()) {
                presenter.viewState.showPoolIds(presenter.selectedFilters)
            } else {
                presenter.viewState.showTariffFilter()
            }
            presenter.loadOpenOrders()
            Unit
        }
        2 -> {
            (target as Mutex).unlock(null)
            Unit
        }
        3 -> {
            val fragment = target as LorvoDexFragment
            val selectedFilter = p1 as PreOrdersFilter
            val presenter = fragment.presenter
            // Logs the filter pick under the presenter's tag before anything changes.
            AppLog.log(presenter.tag, "on_filter_selected")
            // A changed date needs a full reload, otherwise the loaded list is only refreshed
            if (presenter.dateSelection.date.timeInMillis != selectedFilter.date.timeInMillis) {
                // The new filter is stored in both branches. The date comparison is made first, so
                // it still sees the old date.
                presenter.dateSelection = selectedFilter
                presenter.loadPreOrders(true, false)
            } else {
                presenter.dateSelection = selectedFilter
                presenter.refresh()
            }
            Unit
        }
        4 -> {
            // Same offline rule as kind 0, but here the message box is cleared, and a presenter
            // with data is refreshed instead of reloaded.
            val presenter = target as LorvoDexPresenter
            val isOnline = p1 as Boolean
            if (!presenter.isLoaded && !isOnline) {
                presenter.viewState.clearMessageBox()
            } else {
                presenter.refresh()
            }
            Unit
        }
        5 -> {
            val activity = target as RegistrationAutoActivity
            // Closes the registration screen without setting a result.
            activity.finish()
            Unit
        }
        6 -> {
            val fragment = target as RegistrationCountrySelectionFragment
            // p1 is the clicked row view. Its adapter position comes from its RecyclerView layout
            // params.
            val view = p1 as View
            var position = -1
            // Without a bound list the position stays -1, so the click is ignored.
            if (fragment.binding?.recyclerView != null) {
                position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
            }
            if (position >= 0) {
                val adapter = fragment.countryAdapter
                if (adapter != null) {
                    // The clicked country, or null for a position past the end of the list, is
                    // stored in the adapter field named recyclerView. notifyDataSetChanged then
                    // redraws every row, which covers both the old and the new selection.
                    adapter.recyclerView = (adapter.onItemClick as List<*>).getOrNull(position) as CountryOption?
                    adapter.notifyDataSetChanged()
                }
            }
            Unit
        }
        7 -> {
            val fragment = target as SelectCityFragment
            val view = p1 as View
            // Same position rule as kind 6: -1 when the binding has no list.
            val position = if (fragment.binding?.list != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
            if (position >= 0) {
                val adapter = fragment.cityAdapter
                if (adapter != null) {
                    // selectedPosition holds a city's index value, not a row number. The rows to
                    // redraw are therefore found by searching filteredItems for both ids.
                    val cities = adapter.filteredItems as List<NamedIndex>
                    val newId = cities.getOrNull(position)?.index ?: -1
                    val oldId = adapter.selectedPosition
                    adapter.selectedPosition = newId
                    // Example: with filteredItems [A(index 10), B(index 20)], a previous selection
                    // of 10 and a click on row 1, newId is 20, newIndex is 1 and oldIndex is 0, so
                    // both rows are redrawn.
                    val newIndex = cities.indexOfFirst { it.index == adapter.selectedPosition }
                    val oldIndex = cities.indexOfFirst { it.index == oldId }
                    // The old selection may not be in the filtered list, because of filtering or
                    // because it was -1. In that case only the new row is redrawn.
                    if (oldIndex >= 0) {
                        adapter.notifyItemChanged(oldIndex)
                    }
                    adapter.notifyItemChanged(newIndex)
                }
            }
            Unit
        }
        8 -> {
            val fragment = target as SelectServiceFragment
            val view = p1 as View
            var position = -1
            // Same position rule as kinds 6 and 7.
            if (fragment.binding?.list != null) {
                position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
            }
            if (position >= 0) {
                val adapter = fragment.serviceAdapter
                if (adapter != null) {
                    // The clicked service item, or null, is kept in the adapter field named
                    // recyclerView, and every row is redrawn.
                    adapter.recyclerView = (adapter.dataItems as ArrayList<*>).getOrNull(position) as ServiceItem?
                    adapter.notifyDataSetChanged()
                }
            }
            Unit
        }
        9 -> {
            val mapHolder = target as DgisMapHolder
            // Receives the map once it is built. It is stored on the holder before the gesture
            // setup.
            val builtMap = p1 as Map
            mapHolder.map = builtMap
            val gestureManager = mapHolder.gestureManager
            // Without a gesture manager only the map is stored, and the gesture defaults stay in
            // place.
            if (gestureManager != null) {
                val rotationCenter = RotationCenter.MAP_POSITION
                val scalingCenter = ScalingCenter.MAP_POSITION
                // Rotation and scaling both pivot on the map position point, not on the touch
                // point.
                gestureManager.setSettingsAboutMapPositionPoint(EventsProcessingSettings(rotationCenter, scalingCenter))
                // Rotation, tilt and multi-touch shift are switched off, so only the gestures that
                // stay enabled can change the camera.
                gestureManager.disableGesture(Gesture.ROTATION)
                gestureManager.disableGesture(Gesture.TILT)
                gestureManager.disableGesture(Gesture.MULTI_TOUCH_SHIFT)
            }
            Unit
        }
        10 -> {
            val repository = target as BalanceRepository
            // The response is parsed only on success. Any other response becomes an
            // ExtendedStatusResult with ERROR status and the generic error, and that value is
            // returned.
            val result = p1 as ApiResponse
            if (result is SuccessResponse) {
                val mapper = repository.balanceMapper
                // An unset APP_TYPE reads as "UNKNOWN". Only the GRUZ (truck) category switches to the
                // truck parser.
                val type = AppSettings.getString("APP_TYPE", "UNKNOWN")
                // AppType.fromName gets UNKNOWN as a fallback for names it does not match. Only a
                // GRUZ category goes to parseHistory; every other category goes to parseOrders.
                // Both calls use offset 0 and false, and the parser's result is returned.
                if (AppType.fromName(AppType.UNKNOWN, type).category == AppCategory.GRUZ) {
                    mapper.parseHistory(0, result.data as JSONObject, false)
                } else {
                    mapper.parseOrders(0, result.data as JSONObject, false)
                }
            } else {
                ExtendedStatusResult(ResponseStatus.ERROR, DefaultError.GENERIC, null, 0)
            }
        }
        // Returns the projection's string form, such as a type with its variance.
        11 -> (p1 as KTypeProjection).toString()
        12 -> {
            val descriptor = target as kotlinx.serialization.descriptors.SerialDescriptor
            val index = p1 as Int
            "${descriptor.getElementName(index)}: ${descriptor.getElementDescriptor(index).serialName}"
        }
        13 -> {
            val activity = target as FindAddressOnMapActivity
            // Sets up the address search map once the renderer is ready. The renderer is stored on
            // the activity first.
            val renderer = p1 as MapRenderer
            activity.renderer = renderer
            // The current style is applied again without its optional controls. The map is then
            // reset to the default zoom and cleared before the listeners are attached.
            renderer.setMapType(MapUiSettings.copyWithoutOptionalControls(renderer.getMapStyle()))
            renderer.setZoom(ZoomLevels.DEFAULT)
            renderer.clear()
            renderer.setOnCameraMoveStartedListener(CameraMoveStartListener(0))
            // The idle listener gets both the renderer and the activity, so it can report camera
            // stops back to the screen.
            renderer.addOverlay(CameraIdleListener(renderer, activity))
            val presenter = activity.presenter
            val selectedAddress = presenter.selectedAddress
            // With no address yet, the presenter asks for the device location. With an address
            // that has a location, the search state is set to it. An address without a location
            // changes nothing.
            if (selectedAddress == null) {
                presenter.requestLocation()
            } else if (selectedAddress.hasLocation()) {
                presenter.setState(SearchState(selectedAddress.location, presenter.selectedAddress, false))
            }
            // Only for the _2Gis provider is the logo moved. Its offset is negative: 8 dp plus the
            // activity's logoOffset, paired with 110.
            if (renderer.getProvider() == MapTypeResolver2._2Gis) {
                val mapView = activity.mapView
                val logoOffset = -(AndroidUtils.dpToPx(8.0f) + activity.logoOffset)
                mapView.setMapLogoParams(LogoParams(logoOffset, 110))
            }
            Unit
        }
        14 -> {
            val activity = target as AppSettingsActivity
            // The settings row that was clicked. The branch runs on its ordinal.
            val clickItemType = p1 as ItemX
            // Button texts shared by every picker dialog below. The volume dialog uses its own
            // positive text.
            val positiveButtonText = 2131951745
            val negativeButtonText = 2131951675
            // Ordinals 0 to 12 each have a row handler, and any other ordinal throws
            // NoWhenBranchMatchedException. Dialog rows build their dialog only on the first
            // click, keep it on the activity, and set its selected row on every click before
            // showing it.
            when (clickItemType.ordinal) {
                0 -> {
                    if (activity.languageDialog == null) {
                        val controller = PickerDialogController(activity)
                        val languageBuilder = Builder(controller, 8)
                        languageBuilder.setTitle(2131951838)
                        // Items are listed in AppLocale.values() order. The preselection below
                        // scans that same order, so item indexes and positions agree.
                        val locales = AppLocale.values()
                        val languages = ArrayList<String>(locales.size)
                        for (locale in locales) {
                            languages.add(locale.displayName)
                        }
                        languageBuilder.setItems(languages)
                        languageBuilder.setPositiveButton(positiveButtonText, app.callbacks.ScreenAction(activity, 3))
                        (languageBuilder.controller as PickerDialogController).buttons.setNegativeButton(negativeButtonText, null)
                        activity.languageDialog = languageBuilder.create()
                    }
                    // Select the current language
                    val languageDialog = activity.languageDialog
                    if (languageDialog != null) {
                        val locales = AppLocale.values()
                        var languageIndex = -1
                        // languageIndex stays -1 when the current locale is not among
                        // AppLocale.values().
                        for (index in locales.indices) {
                            if (locales[index] == LocaleUtils.currentLocale(activity)) {
                                languageIndex = index
                                break
                            }
                        }
                        val adapter = languageDialog.adapter
                        adapter.selectedPosition = languageIndex
                        adapter.notifyDataSetChanged()
                    }
                    activity.languageDialog?.show()
                }
                1 -> {
                    // The JUSGO flavor offers only two providers. The same array feeds the dialog
                    // items, the positive listener and the preselection, so a row index means the
                    // same provider in all three.
                    val mapProviderItems = if (BuildVariantConfig.flavor == AppFlavor.JUSGO) {
                        arrayOf(MapProviderItem.GOOGLE, MapProviderItem.MAPSME)
                    } else {
                        MapProviderItem.values()
                    }
                    if (activity.mapAppDialog == null) {
                        val controller = PickerDialogController(activity)
                        val mapBuilder = Builder(controller, 8)
                        mapBuilder.setTitle(2131951840)
                        val items = ArrayList<String>(mapProviderItems.size)
                        for (item in mapProviderItems) {
                            items.add(activity.getString(item.titleRes))
                        }
                        mapBuilder.setItems(items)
                        mapBuilder.setPositiveButton(
                            positiveButtonText,
                            MapAppSelectListener(mapProviderItems, activity, clickItemType, 1)
                        )
                        (mapBuilder.controller as PickerDialogController).buttons.setNegativeButton(negativeButtonText, null)
                        activity.mapAppDialog = mapBuilder.create()
                    }
                    // Select the one that is currently selected
                    val selectedMap = NavigationLauncher.getPreferredRouteApp()
                    val mapDialog = activity.mapAppDialog
                    if (mapDialog != null) {
                        var mapIndex = -1
                        for (index in mapProviderItems.indices) {
                            // A preferred app that is not in the offered array leaves mapIndex at
                            // -1.
                            if (mapProviderItems[index] == selectedMap) {
                                mapIndex = index
                                break
                            }
                        }
                        val adapter = mapDialog.adapter
                        adapter.selectedPosition = mapIndex
                        adapter.notifyDataSetChanged()
                    }
                    activity.mapAppDialog?.show()
                }
                2 -> {
                    // Flips the stored flag. The default true means the first click on an unset
                    // flag stores false.
                    AppSettings.setBoolean(
                        "SETTINGS_APP_FLOATING_SHORTCUT_ENABLED",
                        !AppSettings.getBoolean("SETTINGS_APP_FLOATING_SHORTCUT_ENABLED", true)
                    )
                    // Redraws only this settings row so it shows the new value.
                    activity.adapter?.refreshItem(clickItemType)
                }
                3 -> {
                    if (activity.previewMessagesDialog == null) {
                        val controller = PickerDialogController(activity)
                        val previewBuilder = Builder(controller, 8)
                        previewBuilder.setTitle(2131951839)
                        // Three entries in a fixed order. Position 0 is the first entry.
                        previewBuilder.setItems(
                            listOf(
                                activity.getString(2131952938),
                                activity.getString(2131952640),
                                activity.getString(2131951800)
                            )
                        )
                        previewBuilder.setPositiveButton(positiveButtonText, SettingsDialogListener(activity, clickItemType, 0))
                        controller.buttons.setNegativeButton(negativeButtonText, null)
                        activity.previewMessagesDialog = previewBuilder.create()
                    }
                    val previewType = AppSettings.getInt("SETTINGS_PREVIEW_MESSAGES_TYPE", 1021)
                    // Maps the stored type to a row: 1020 to 2, 1021 to 1, anything else to 0.
                    // When unset, the default 1021 selects row 1.
                    val previewPosition = when (previewType) {
                        1020 -> 2
                        1021 -> 1
                        else -> 0
                    }
                    val previewDialog = activity.previewMessagesDialog
                    if (previewDialog != null) {
                        val adapter = previewDialog.adapter
                        adapter.selectedPosition = previewPosition
                        adapter.notifyDataSetChanged()
                    }
                    activity.previewMessagesDialog?.show()
                }
                4 -> {
                    if (activity.themeDialog == null) {
                        // The first entry is added before the NightMode titles, so every NightMode
                        // row sits one place after its ordinal.
                        val modes = arrayListOf(activity.getString(2131953559))
                        for (mode in NightMode.values()) {
                            modes.add(activity.getString(mode.titleRes))
                        }
                        val controller = PickerDialogController(activity)
                        val nightBuilder = Builder(controller, 8)
                        nightBuilder.setTitle(2131951850)
                        nightBuilder.setItems(modes)
                        nightBuilder.setPositiveButton(positiveButtonText, SettingsDialogListener(activity, clickItemType, 2))
                        controller.buttons.setNegativeButton(negativeButtonText, null)
                        activity.themeDialog = nightBuilder.create()
                    }
                    // The first entry stands for the automatic theme
                    val nightModePosition = if (AppSettings.getBoolean("SETTINGS_AUTO_THEME_ENABLED", false)) {
                        0
                    } else {
                        val defaultNightMode = androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode()
                        // AppCompatDelegate reports 1 for the forced light mode and 2 for the
                        // forced dark mode. Any other mode, including follow-system, is shown as
                        // SYSTEM.
                        val nightMode = when (defaultNightMode) {
                            1 -> NightMode.LIGHT
                            2 -> NightMode.DARK
                            else -> NightMode.SYSTEM
                        }
                        // Adds 1 to skip the automatic entry. For example, when auto is off and
                        // the delegate reports 2, the DARK row is chosen at DARK's ordinal plus 1.
                        nightMode.ordinal + 1
                    }
                    val nightDialog = activity.themeDialog
                    if (nightDialog != null) {
                        val adapter = nightDialog.adapter
                        adapter.selectedPosition = nightModePosition
                        adapter.notifyDataSetChanged()
                    }
                    activity.themeDialog?.show()
                }
                5 -> {
                    if (activity.screenModeDialog == null) {
                        val controller = PickerDialogController(activity)
                        val screenBuilder = Builder(controller, 8)
                        screenBuilder.setTitle(2131951849)
                        // Items follow ScreenOption.values() order.
                        val options = ScreenOption.values()
                        val optionNames = ArrayList<String>(options.size)
                        for (option in options) {
                            optionNames.add(activity.getString(option.titleRes))
                        }
                        screenBuilder.setItems(optionNames)
                        screenBuilder.setPositiveButton(positiveButtonText, SettingsDialogListener(activity, clickItemType, 1))
                        (screenBuilder.controller as PickerDialogController).buttons.setNegativeButton(negativeButtonText, null)
                        activity.screenModeDialog = screenBuilder.create()
                    }
                    val screenDialog = activity.screenModeDialog
                    if (screenDialog != null) {
                        // The ordinal of the current text scale is used directly as the row
                        // position.
                        val selectedScreen = DisplaySettings.getTextScale().ordinal
                        val adapter = screenDialog.adapter
                        adapter.selectedPosition = selectedScreen
                        adapter.notifyDataSetChanged()
                    }
                    activity.screenModeDialog?.show()
                }
                6 -> {
                    AppSettings.setBoolean(
                        "SETTINGS_PHOTOVALIDATOR_TAKE_PHOTO_SOUND_ENABLED",
                        !AppSettings.getBoolean("SETTINGS_PHOTOVALIDATOR_TAKE_PHOTO_SOUND_ENABLED", true)
                    )
                    activity.adapter?.refreshItem(clickItemType)
                }
                7 -> {
                    if (activity.volumeDialog == null) {
                        // A message dialog with its own layout, not a picker. The message shows
                        // the stored volume followed by "%", with 100 used when unset.
                        val progressBuilder = MessageDialogBuilder(MessageDialog(activity), 5)
                        progressBuilder.setTitle(2131951837)
                        progressBuilder.setMessage(
                            activity.getString(2131953610) + " " +
                                    AppSettings.getInt("SETTINGS_DEFAULT_VOLUME", 100) + "%"
                        )
                        progressBuilder.setLayout(2131558683)
                        progressBuilder.setPositiveButton(2131951742, SettingsDialogListener(activity, clickItemType, 3))
                        progressBuilder.setNegativeButton(negativeButtonText, null)
                        val volumeDialog = progressBuilder.create()
                        activity.volumeDialog = volumeDialog
                        // The seek bar is looked up in the created dialog's layout only once and
                        // kept on the activity. The dialog's view must exist after create() for
                        // the lookup to find it.
                        val seekBar = volumeDialog?.dialog?.findViewById<ColorizedSeekBar>(R.id.seekBar)
                        activity.volumeSeekBar = seekBar
                        seekBar?.setSeekBarValueChangedListener(DelegatingCallbacks(activity))
                    }
                    // Step, range and progress are applied on every click, so the bar moves in
                    // steps of 5 between 50 and 100 and starts from the stored volume.
                    activity.volumeSeekBar?._step = 5
                    activity.volumeSeekBar?._min = 50
                    activity.volumeSeekBar?._max = 100
                    activity.volumeSeekBar?._progress = AppSettings.getInt("SETTINGS_DEFAULT_VOLUME", 100)
                    // The message is rebuilt on every click, so it matches the stored value even
                    // after the dialog was closed with another value.
                    activity.volumeDialog?.setMessageText(
                        activity.getString(2131953610) + " " +
                                AppSettings.getInt("SETTINGS_DEFAULT_VOLUME", 100) + "%"
                    )
                    activity.volumeDialog?.show()
                }
                8 -> {
                    // Flips whatever the preference currently loads, then redraws the row.
                    val preference = AppSettings.switchPreference
                    preference.save(!preference.load())
                    activity.adapter?.refreshItem(clickItemType)
                }
                9 -> {
                    // These two rows toggle state held by an AnalyticsEvent constant rather than
                    // by an AppSettings key.
                    AnalyticsEvent.NEW_MESSAGE.toggle()
                    activity.adapter?.refreshItem(clickItemType)
                }
                10 -> {
                    AnalyticsEvent.LOST_GPS.toggle()
                    activity.adapter?.refreshItem(clickItemType)
                }
                11 -> {
                    val preference = AppSettings.secondSwitchPreference
                    preference.save(!preference.load())
                    activity.adapter?.refreshItem(clickItemType)
                }
                12 -> {
                    // Opens the about screen; nothing is stored.
                    activity.startActivity(Intent(activity, AboutAppActivity::class.java))
                }
                else -> throw NoWhenBranchMatchedException()
            }
            Unit
        }
        15 -> {
            val activity = target as DriversQueueDetailingActivity
            val selectedFilter = p1 as QueueFilter
            val presenter = activity.presenter
            // The filter is stored before the refresh, so the refresh uses it. The same filter is
            // then passed to viewState.showError.
            presenter.filter = selectedFilter
            presenter.refreshDriversList()
            presenter.viewState.showError(presenter.filter)
            Unit
        }
        16 -> {
            val activity = target as GFMotivationActivity
            val view = p1 as View
            val recyclerView = activity.binding.recyclerView
            // The row's adapter position indexes MotivationInfoType.values() directly.
            val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
            if (position >= 0) {
                // The dialog is built once, with only a positive button. Title and message are
                // replaced on every click.
                if (activity.dialog == null) {
                    val dialogBuilder = MessageDialogBuilder(MessageDialog(activity), 5)
                    dialogBuilder.setPositiveButton(2131951684, null)
                    activity.dialog = dialogBuilder.create()
                }
                // With no adapter the type is null. The dialog is then shown with whatever title
                // and message it already had.
                val infoType = if (activity.adapter != null) MotivationInfoType.values()[position] else null
                // Each info type shows its own title and message
                when (infoType?.ordinal) {
                    null -> {}
                    0 -> {
                        activity.dialog?.setTitleRes(2131952823)
                        activity.dialog?.setMessageRes(2131952824)
                    }
                    1 -> {
                        activity.dialog?.setTitleRes(2131952829)
                        activity.dialog?.setMessageRes(2131952830)
                    }
                    2 -> {
                        activity.dialog?.setTitleRes(2131952806)
                        activity.dialog?.setMessageRes(2131952807)
                    }
                    3 -> {
                        activity.dialog?.setTitleRes(2131952822)
                        activity.dialog?.setMessageRes(2131952825)
                    }
                    4 -> {
                        activity.dialog?.setTitleRes(2131952815)
                        activity.dialog?.setMessageRes(2131952825)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                activity.dialog?.show()
            }
            Unit
        }
        17 -> {
            // The points to fit, kept as the target. p1 is the renderer whose camera moves.
            val points = target as List<app.geo2.LatLngPoint>
            val renderer = p1 as MapRenderer
            try {
                val boundsBuilder = LatLngBoundsBuilder()
                // Start values for the bounds builder: south and north at opposite infinities so
                // the first included point sets both, and west and east as NaN.
                boundsBuilder.south = Double.POSITIVE_INFINITY
                boundsBuilder.north = Double.NEGATIVE_INFINITY
                boundsBuilder.west = Double.NaN
                boundsBuilder.east = Double.NaN
                boundsBuilder.includeAll(points)
                // Fits every point on screen with 12 dp of padding. Any exception from including
                // the points, building the bounds or moving the camera is swallowed.
                renderer.moveCamera(CameraUpdates.newLatLngBoundsUpdate(boundsBuilder.build(), AndroidUtils.dpToPx(12.0f)))
            } catch (e: Exception) {
                // Ignored: the camera keeps its current position
            }
            Unit
        }
        18 -> {
            val activity = target as GeozoneActivity
            // Same map setup as kind 13, except for the move listener's argument, the overlay
            // applied from the activity, and the optional tile layer.
            val renderer = p1 as MapRenderer
            activity.mapRenderer = renderer
            renderer.setMapType(MapUiSettings.copyWithoutOptionalControls(renderer.getMapStyle()))
            renderer.setZoom(ZoomLevels.DEFAULT)
            renderer.clear()
            renderer.setOnCameraMoveStartedListener(CameraMoveStartListener(1))
            renderer.applyOverlay(activity)
            val pultSettings = activity.pultSettings
            val geozoneUrl = pultSettings.currentSettings().mapTilesUrl
            // An empty tiles URL means no geozone layer is added. Otherwise tiles are requested
            // with the current locale's code.
            if (geozoneUrl.length > 0) {
                val language = LocaleUtils.currentLocale().code
                renderer.setTileSource(GeozoneLayer(geozoneUrl, language))
            }
            // Logo placement matches kind 13.
            if (renderer.getProvider() == MapTypeResolver2._2Gis) {
                val mapView = activity.mapView
                val logoOffset = -(AndroidUtils.dpToPx(8.0f) + activity.logoOffset)
                mapView.setMapLogoParams(LogoParams(logoOffset, 110))
            }
            Unit
        }
        19 -> {
            val activity = target as OrderParkingsActivity
            val selectedParking = p1 as Parking
            val presenter = activity.presenter
            // Only Parking entries are kept, so index refers to this filtered list and not to
            // parkingList.
            val parkings = presenter.parkingList.filterIsInstance<Parking>()
            // A match needs id (sort order), zone and name to be equal. A parking not in the list leaves
            // everything unchanged.
            val index = parkings.indexOfFirst { item ->
                item.sortOrder == selectedParking.sortOrder &&
                        item.groupIndex == selectedParking.groupIndex &&
                        item.name == selectedParking.name
            }
            if (index != -1) {
                // Marks the matched entry in the presenter's list and shows the picked parking's
                // details.
                parkings[index].isSelected = true
                presenter.viewState.showParkingDetails(selectedParking)
                // Once every parking is selected, the view shows the empty state and hides the
                // list.
                if (parkings.all { check -> check.isSelected }) {
                    presenter.viewState.showEmptyParkings()
                    presenter.viewState.hideParkingsList()
                }
            }
            Unit
        }
        20 -> {
            val activity = target as PaidShiftsActivity
            val shiftId = p1 as Int?
            val presenter = activity.presenter
            // Without a selected shift nothing is loaded.
            val periodId = presenter.selectedShift
            if (periodId != null) {
                val period = periodId.toInt()
                val loadJob = presenter.loadJob
                // Start loading only when no load is running
                if (loadJob == null || !loadJob.isActive) {
                    // Whatever this call returns becomes the new loadJob, which the guard above
                    // checks on the next click. The task carries the presenter, the period and the
                    // shift id from p1, which may be null.
                    presenter.loadJob = W7.F_2.h(
                        presenter.presenterScope,
                        null,
                        null,
                        PresenterTask(presenter, period, shiftId, null, 6),
                        3
                    )
                }
            }
            Unit
        }
        21 -> {
            val activity = target as RefillBalanceActivity
            // The result has to be set before finish() to reach the calling screen.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
            Unit
        }
        22 -> {
            val activity = target as SupportDialogActivity
            val messageId = p1 as Long
            val presenter = activity.presenter
            val messages = presenter.messages
            // p1 is the message id. When no message has that id, nothing happens.
            val message = messages.firstOrNull { it.id == messageId }
            // Only an own message that failed to send is sent again
            if (message != null && message.open && message.status == ItemModel.NOT_SENT) {
                // Removes every in-memory entry with that id, so a duplicate cannot stay behind
                // next to the resent copy.
                messages.removeAll { it.id == message.id }
                val idsToDelete: Collection<Long> = setOf(message.id)
                if (!idsToDelete.isEmpty()) {
                    try {
                        val db = DatabaseHolder.getDatabase()
                        db?.delete(
                            "table_support_messages",
                            "id in (" + idsToDelete.joinToString(", ") + ")",
                            null
                        )
                    } catch (e: Exception) {
                        // A database failure is logged and not rethrown, so the message is still
                        // removed from the view and re-queued.
                        DatabaseHolder.logError(e)
                    }
                }
                presenter.viewState.removeItem(message.id)
                // The status changes to SENDING only after the old row is gone from the database
                // and the view. addItem then receives the message as a new entry.
                message.status = ItemModel.SENDING
                presenter.addItem(message)
            }
            Unit
        }
        23 -> {
            val logTag = (target as CameraXFragment).logTag
            val cameraState = p1 as CameraState
            // Logs the camera state by the ordinal of its type. An ordinal above 4 throws
            // NoWhenBranchMatchedException.
            when (cameraState.type.ordinal) {
                0 -> AppLog.log(logTag, "PENDING_OPEN")
                1 -> AppLog.log(logTag, "OPENING")
                2 -> AppLog.log(logTag, "OPEN")
                3 -> AppLog.log(logTag, "CLOSING")
                4 -> AppLog.log(logTag, "CLOSED")
                else -> throw NoWhenBranchMatchedException()
            }
            val error = cameraState.error
            if (error != null) {
                // Error codes 1 to 7 are logged by name. Any other code is logged as nothing.
                when (error.code) {
                    1 -> AppLog.log(logTag, "ERROR_MAX_CAMERAS_IN_USE")
                    2 -> AppLog.log(logTag, "ERROR_CAMERA_IN_USE")
                    3 -> AppLog.log(logTag, "ERROR_OTHER_RECOVERABLE_ERROR")
                    4 -> AppLog.log(logTag, "ERROR_STREAM_CONFIG")
                    5 -> AppLog.log(logTag, "ERROR_CAMERA_DISABLED")
                    6 -> AppLog.log(logTag, "ERROR_CAMERA_FATAL_ERROR")
                    7 -> AppLog.log(logTag, "ERROR_DO_NOT_DISTURB_MODE_ENABLED")
                }
            }
            Unit
        }
        24 -> {
            val activity = target as FotoapparatActivity
            // true only reads the activity's camera property; false ends the activity through
            // finishWithError.
            if (p1 as Boolean) {
                activity.camera
            } else {
                activity.finishWithError()
            }
            Unit
        }
        25 -> {
            // The journal writer's fault handler: after a failed journal write the cache marks
            // itself so the next edit rebuilds the journal. okhttp keeps the flag private.
            val journalErrors = DiskLruCache::class.java.getDeclaredField("hasJournalErrors")
            // The field is private, so accessibility is switched on first. getDeclaredField throws
            // NoSuchFieldException if the library class has no such field.
            journalErrors.isAccessible = true
            journalErrors.setBoolean(target as DiskLruCache, true)
            Unit
        }
        // Forwards the listed path and the name of the operation that produced it, and returns
        // what onPathResult returns.
        26 -> (target as ForwardingFileSystem).onPathResult(p1 as Path, "listRecursively")
        27 -> onPaymentMethodClick(p1)
        28 -> onRequirementClick(p1)
        else -> {
            // Handles kind 29 and every other kind that has no branch: a click on an auto type
            // row.
            val activity = target as OrderSelectTypeAutoActivity
            val view = p1 as View
            val recyclerView = activity.binding.list
            val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
            if (position >= 0) {
                // getOrNull ignores positions past the end of items.
                val typeId = activity.items.getOrNull(position) as Int?
                if (typeId != null) {
                    // The list item is an Int type id, and that id is handed to the adapter's
                    // select.
                    activity.adapter?.select(typeId)
                }
            }
            Unit
        }
    }

    /**
     * Handles a click in the payment method list for kind 27 and returns Unit.
     */
    private fun onPaymentMethodClick(p1: Any?): Any {
        val activity = target as OrderPaymentMethodActivity
        val view = p1 as View
        val recyclerView = activity.binding.recyclerView
        val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
        // Clicks are ignored for a row without a position, when there is no adapter, for a
        // position past the end of the items, or while isExpanded is set.
        if (position >= 0) {
            val adapter = activity.adapter
            if (adapter != null) {
                val item = adapter.items.getOrNull(position) as PaymentMethod?
                if (item != null) {
                    val viewModel = activity.presenter
                    val methodId = item.id
                    if (!viewModel.isExpanded) {
                        // In this mode two slots exist, visibleCount and selectedMethod, and -1
                        // marks an empty slot. While isDialogShown is set, the first slot can be
                        // neither cleared nor filled.
                        if (viewModel.isScrollRestorePending) {
                            // Two slots: a click clears the slot holding the method or fills a free one
                            val first = viewModel.visibleCount
                            // Trace from two empty slots: clicking 5 fills the first slot (5, -1),
                            // clicking 7 fills the second (5, 7), and clicking 5 again clears the
                            // first (-1, 7). With both slots full, a third method changes nothing.
                            if (first == methodId && !viewModel.isDialogShown) {
                                viewModel.visibleCount = -1
                            } else {
                                val second = viewModel.selectedMethod
                                if (second == methodId) {
                                    viewModel.selectedMethod = -1
                                } else if (first == -1 && !viewModel.isDialogShown) {
                                    viewModel.visibleCount = methodId
                                } else if (second == -1) {
                                    viewModel.selectedMethod = methodId
                                }
                            }
                            // Both slots go to the view after every click, even when neither
                            // changed. applyScrollPosition runs after that.
                            viewModel.viewState.setPaymentRange(viewModel.visibleCount, viewModel.selectedMethod)
                            viewModel.applyScrollPosition()
                        } else if (viewModel.visibleCount != methodId && !viewModel.isDialogShown) {
                            viewModel.visibleCount = methodId
                            viewModel.viewState.setPaymentRange(methodId, -1)
                        }
                    }
                }
            }
        }
        return Unit
    }

    /**
     * Handles a click in the requirements list for kind 28 by toggling the clicked row's selected
     * flag.
     */
    private fun onRequirementClick(p1: Any?): Any {
        val activity = target as OrderSelectRequirementsActivity
        val view = p1 as View
        val recyclerView = activity.binding.list
        val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
        if (position >= 0) {
            // In edit mode with onlyCanDeleteOptions, a row can be toggled only if its model id is
            // in selectedOptionIds. A null set blocks every row.
            if (activity.onlyCanDeleteOptions && activity.editMode) {
                // Only the options listed in selectedOptionIds can be toggled
                val adapter = activity.adapter
                if (adapter != null) {
                    val requirementId = (adapter.items.getOrNull(position) as SelectableModel?)?.model?.id
                    if (requirementId != null) {
                        val selectedOptionIds = activity.selectedOptionIds
                        if (selectedOptionIds != null && selectedOptionIds.contains(requirementId)) {
                            val currentAdapter = activity.adapter
                            if (currentAdapter != null) {
                                // The model is fetched again from the adapter current at this
                                // point. Only that row is redrawn.
                                val model = currentAdapter.items.getOrNull(position) as SelectableModel?
                                if (model != null) {
                                    model.selected = !model.selected
                                    currentAdapter.notifyItemChanged(position)
                                }
                            }
                        }
                    }
                }
            } else {
                val adapter = activity.adapter
                if (adapter != null) {
                    // In any other mode every row toggles. A position past the end of the items is
                    // ignored.
                    val model = adapter.items.getOrNull(position) as SelectableModel?
                    if (model != null) {
                        model.selected = !model.selected
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }
        return Unit
    }

    companion object {
        /** Reloads the driver's executing orders, for example after an order was edited. */
        @JvmStatic
        fun refreshOrders() {
            // The provider must return an ExecutingOrdersHelper. Any other type fails here with
            // ClassCastException before reloadOrders is called.
            val helper = AppComponentHolder.getAppComponent().pricingProvider.get() as ExecutingOrdersHelper
            helper.reloadOrders()
        }
    }
}
