/*
 * Routes many unrelated callbacks through one Function1 implementation: each instance stores a
 * numeric type fixed at construction, and invoke switches on it to cast the bound receiver and the
 * single argument to what that branch expects. The branches cover map click and cluster handlers
 * for order and driver layer presenters, option toggles for the auto-pilot settings presenter,
 * chat message clicks, a heat-map item choice and a video launch, plus mappers that turn a
 * BaseResponse into typed responses. The secondary constructor derives the reference's owner
 * class, name and descriptor from the type through the companion lookups, so type and metadata
 * must agree. A receiver or argument of the wrong kind for a type makes the cast throw.
 */
package app.callbacks

import W7.F_2
import kotlinx.coroutines.CompletionHandler
import android.content.Intent
import app.camera.CameraUtils as BaseApiRepository
import barrierresponses.BarriersListResponse
import barrierresponses.OpenBarrierResponse
import parking.ParkingRepository as ExternalRepository
import app.chat3.ChatRepository
import app.error.ErrorCode
import app.response.ResponseParser as CryptRepository
import app.error.TypedException
import formatting.TextFormatter
import gates.Barrier
import geo.GeoPoint as Coordinates
import response.parse.TimerResponseParser
import app.status.SecondaryStatusResult as GruzOrderTimerGetStateResponse
import app.bankcard.VideoWithUri as VideoItem
import app.map3.d_2
import app.json.jsonIndexIterator as indices
import kotlin.jvm.internal.FunctionReferenceImpl
import app.logging.Logger
import app.route.DriverPosition as DriverMarker
import app.route.OrderPosition as OrderMarker
import app.entries.FileItem as FileMessage
import app.entries.ItemOwner as MessageAuthor
import app.entries.MessageStatus
import app.entries.ImageItem as PhotoMessage
import app.entries.TextItem as TextMessage
import app.chat.api.ChatSyncClient as OkkRepository
import app.firebase.status.ApSettTariffItem as DependentOption
import app.firebase.status.SettingsItem as OptionEntry
import app.firebase.status.ApSettGroupItem as OptionGroup
import app.firebase.status.BaseStatus as OptionItem
import app.firebase.status.StatusKey as OptionTitle
import app.firebase.status.ApSettOptionItem as SimpleOption
import app.firebase.status.ApSettSingleItem as SingleOptionEntry
import app.order3.Order
import org.json.JSONObject
import app.response.ResponseParser
import app.state2.ApiResponse as BaseResponse
import app.state2.SuccessResponse as DataResponse
import app.state2.ResponseStatus
import app.ui.insets.TariffSelection as OptionRules
import ru.seltetia.android.pult.mvp.presenter.layers.LayerDriversMapPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter
import ru.seltetia.android.pult.ui.activity.VideoPlayerActivity
import ru.seltetia.android.pult.ui.fragment.layers.BaseLayerPresenter
import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiPresenterV2
import ru.seltetia.android.pult.ui.screens.chat.ChatPresenter
import ru.seltetia.android.pult.ui.screens.help.videoinstructions.VideoInstructionsActivity
import heatmap.HeatMapsViewModel
import app.parking.data.ListOption
import app.driver.PresenterCoroutine
import storage.VideoInstructionRepository

/**
 * Extends FunctionReferenceImpl so each instance carries the bound receiver, owner, name and JVM
 * descriptor as a function reference would, while Function1 lets it be passed anywhere a
 * one-argument lambda is taken. The receiver field inherited from the base class is what each
 * branch of invoke casts.
 */
class FunctionRefAdapter : FunctionReferenceImpl, Function1<Any?, Any?> {
    /**
     * Selects the branch of invoke; it is set once by whichever constructor ran and never changes,
     * so one instance always performs the same callback.
     */
    @JvmField
    val type: Int

    /**
     * Full form: all reference metadata is supplied by the caller, and only type decides behaviour
     * in invoke, so the passed name and signature do not influence what runs.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        type: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        // Assigned after super so the base class is fully set up before the branch selector
        // exists.
        this.type = type
    }

    /**
     * Wraps a coroutine CompletionHandler as a one-argument function taking a Throwable; type 24
     * makes invoke forward the argument to the handler and return Unit.
     */
    constructor(handler: CompletionHandler) : super(1, handler, Function1::class.java, "invoke", "invoke(Ljava/lang/Throwable;)V", 0) {
        this.type = 24
    }

    /**
     * Short form: owner, name and descriptor come from ownerOf, nameOf and signatureOf for the
     * given type, for example type 17 yields the ExternalRepository class, "mapBarriersList" and
     * its descriptor. Types not listed there fall into the ChatRepository defaults.
     */
    constructor(receiver: Any?, type: Int) : super(1, receiver, ownerOf(type), nameOf(type), signatureOf(type), 0) {
        this.type = type
    }

    /**
     * Returns Unit for action handlers, true for map click and cluster handlers, and a parsed
     * response object for the mapping types. Any type without its own branch, such as 28 or 29, is
     * handled by the else branch as a plain response conversion.
     */
    override fun invoke(arg1: Any?): Any? = when (type) {
        // Delegates opening the clicked Order to the receiver.
        0 -> {
            (receiver as OrderOpener).openOrder(arg1 as Order)
            Unit
        }
        1 -> {
            // Only a non-empty formatted description is sent to the view; the branch returns true
            // either way.
            val bitmap = TextFormatter.format((arg1 as DriverMarker).driver.description)
            if (bitmap.length > 0) (receiver as LayerDriversMapPresenter).viewState.showDriverDescription(bitmap)
            true
        }
        // Cluster handler: the view receives the positions of the cluster's elements only when
        // cluster1.a() is non-empty, so an empty cluster leaves the drivers on screen unchanged.
        2 -> {
            val cluster = (receiver as LayerDriversMapPresenter)
            @Suppress("UNCHECKED_CAST")
            val cluster1 = (arg1 as d_2<DriverMarker>)
            if (cluster1.a().isNotEmpty()) cluster.viewState.setDrivers(cluster1.a().map { it.position }.toList())
            true
        }
        // Order marker click on the ILS pool layer. When the loader is disabled only an error is
        // shown; otherwise the clicked order is looked up by orderId in presenter.orders.
        3 -> {
            val presenter = (receiver as LayerPoolILSOrdersPresenter)
            Logger.debug(presenter.tag, "click to order ${(arg1 as OrderMarker).order.orderId}")

            if (!presenter.poolILSOrdersLoader.isEnabled()) {
                presenter.viewState.showOrdersDisabledError()
            } else {
                var list = arrayListOf<Order>()
                // The lookup and the nearby-order filtering run under a lock on presenter.orders,
                // so both see the same contents even if another thread changes the list; list is
                // reassigned inside the block and read after it.
                val result1 = synchronized(presenter.orders) {
                    val found = presenter.orders.firstOrNull { item: Order -> item.orderId == (arg1 as OrderMarker).order.orderId }
                    if (found != null) list = BaseLayerPresenter.filterNearbyOrders(found, presenter.orders)
                    found
                }
                // A non-empty nearby list is shown as a group; an empty one falls back to showing
                // just the found order; if no order matched, the view is not touched.
                if (list.isNotEmpty()) presenter.viewState.addOrders(list)
                else if (result1 != null) presenter.viewState.showShift(result1)
            }
            true
        }
        // Same cluster rule as type 2, but for order markers on the ILS pool layer.
        4 -> {
            val cluster = (receiver as LayerPoolILSOrdersPresenter)
            @Suppress("UNCHECKED_CAST")
            val cluster1 = (arg1 as d_2<OrderMarker>)
            if (cluster1.a().isNotEmpty()) cluster.viewState.setOrders(cluster1.a().map { it.position }.toList())
            true
        }
        // The chosen tariff ids arrive as Longs and are narrowed with toInt, which keeps only the
        // low 32 bits, so 4294967297L would become 1.
        5 -> {
            @Suppress("UNCHECKED_CAST")
            val collection = (arg1 as Set<Long>)

            val textsOrders = (receiver as LayerPoolILSOrdersPresenter)
            textsOrders.onFilterTariffsSelected(collection.map { it.toInt() })
            Unit
        }
        // Open-orders layer click; the logic lives in onOpenOrderClick and mirrors type 3 without
        // the enabled check.
        6 -> onOpenOrderClick(arg1)
        // Cluster handler for the open-orders layer; positions go to showHotOrders only when
        // cluster1.a() is non-empty.
        7 -> {
            val cluster = (receiver as LayerPoolOpenOrdersPresenter)
            @Suppress("UNCHECKED_CAST")
            val cluster1 = (arg1 as d_2<OrderMarker>)
            if (cluster1.a().isNotEmpty()) cluster.viewState.showHotOrders(cluster1.a().map { it.position }.toList())
            true
        }
        // Click handler for the LorvoDex layer. The lookup works on a snapshot of filteredItems
        // narrowed to Order, taken without a lock, unlike types 3 and 6.
        8 -> {
            val presenter = (receiver as LayerLorvoDexPresenter)
            Logger.debug(presenter.logTag, "click to order ${(arg1 as OrderMarker).order.orderId}")
            val result = presenter.filteredItems.filterIsInstance<Order>().firstOrNull { item: Order -> item.orderId == (arg1 as OrderMarker).order.orderId }
            // The nearby filter gets a fresh Order-only copy of filteredItems; when nothing
            // matched, an empty list is used so the branch below does nothing.
            val list = if (result != null) BaseLayerPresenter.filterNearbyOrders(result, presenter.filteredItems.filterIsInstance<Order>()) else arrayListOf()
            if (list.isNotEmpty()) presenter.viewState.addOrders(list)
            else if (result != null) presenter.viewState.showShift(result)
            true
        }
        // Cluster handler for the LorvoDex layer, same rule as type 7.
        9 -> {
            val cluster = (receiver as LayerLorvoDexPresenter)
            @Suppress("UNCHECKED_CAST")
            val cluster1 = (arg1 as d_2<OrderMarker>)
            if (cluster1.a().isNotEmpty()) cluster.viewState.showHotOrders(cluster1.a().map { it.position }.toList())
            true
        }
        // Toggles the expanded flag of the clicked group. The list is rebuilt rather than edited
        // in place, and groups are matched with ==, so with items [G1, G2] and G2 clicked the
        // result is [G1, G2 with expanded flipped].
        10 -> {
            val presenter = (receiver as APSettTaxiPresenterV2)
            val group = arg1 as OptionGroup
            val list2 = presenter.items

            val list3 = ArrayList<OptionEntry>()
            list2.forEach {
                if (it is OptionGroup) {
                    if (it == group) {
                        list3.add(it.copy(expanded = !it.expanded))
                    } else {
                        list3.add(it)
                    }
                } else {
                    list3.add(it)
                }
            }
            // The new list replaces presenter.items before the view is refreshed, so the view and
            // the presenter show the same state.
            presenter.items = list3
            presenter.viewState.showRadiusValues(presenter.items)
            Unit
        }
        // Toggles one auto-pilot option. Disabled items and dependent options that are forced are
        // ignored entirely. Selecting a dependent option whose required options are all unselected
        // shows a prompt instead of changing anything; otherwise the list is rebuilt with the item
        // flipped and, for dependent options, the forced flags recomputed.
        11 -> {
            val presenter = (receiver as APSettTaxiPresenterV2)
            val item = arg1 as OptionItem
            if (item.isEnabled()) {
                val isDependent = item is DependentOption
                if (item !is DependentOption || !item.forced) {
                    // Если есть сцепленные элементы и отметку надо поставить,
                    // показываем предупреждение и завершаем
                    val linkedDeps = (item as? DependentOption)?.requiredOptions
                    // The prompt is shown only when selecting (not when clearing), only when
                    // requirements exist, and only when none of them is already selected. With
                    // requiredOptions [4, 7] and option 7 selected, the toggle goes ahead.
                    if (item is DependentOption && !item.selected && !linkedDeps.isNullOrEmpty()
                        && !isAnyRequiredSelected(presenter.items, linkedDeps)
                    ) {
                        //Связанные параметры.
                        val deps = presenter.requiredOptionNames(linkedDeps)
                        // Заполняем и показываем окно
                        presenter.loadBlock(item.id, presenter.collectMatchingOptions(deps), deps)
                    } else {
                        // Запоминаем активные зависимости в Set
                        val activeDepsSet = hashSetOf<Int>()
                        // Перерисованный список
                        val newList = arrayListOf<OptionEntry>()
                        // Заполняем Set списком зависимых параметров
                        presenter.items.forEach { base ->
                            if (base is OptionGroup) {
                                // Each group's children are remapped: the clicked entry, matched
                                // with ==, is replaced by withSelected with its selection flipped,
                                // others are kept.
                                val newGroupItems = base.items.map { entry ->
                                    if (entry == item) {
                                        val selected = entry.isSelected()
                                        // The clicked dependent option joins activeDepsSet only
                                        // when it was unselected, that is when this click selects
                                        // it.
                                        if (!selected && entry is DependentOption) activeDepsSet.add(entry.id)
                                        presenter.withSelected(entry, !selected)
                                    } else {
                                        if (entry is DependentOption) {
                                            // Other dependent options count as active only if
                                            // chosen by the user: selected and not forced.
                                            if (entry.selected && !entry.forced) activeDepsSet.add(entry.id)
                                        }
                                        entry
                                    }
                                }
                                // The group's selectedCount is recounted from the new children, so
                                // with three children of which two are now selected it becomes 2.
                                val totlaSelected = newGroupItems.count { it.isSelected() }
                                newList.add(base.copy(selectedCount = totlaSelected, items = newGroupItems))
                            } else if (base is SingleOptionEntry) {
                                val option = base.option
                                if (option == item) {
                                    if (option is DependentOption) {
                                        if (!option.selected && !option.forced) activeDepsSet.add(option.id)
                                    }
                                    newList.add(SingleOptionEntry(presenter.withSelected(option, !option.isSelected())))
                                } else {
                                    if (option is DependentOption && option.selected && !option.forced) activeDepsSet.add(option.id)
                                    newList.add(base)
                                }
                            } else newList.add(base)
                        }
                        // Stored before the forced pass, which reads presenter.items and replaces
                        // it again.
                        presenter.items = newList
                        // Forced flags are recomputed only when the clicked option was dependent,
                        // since only those ids feed activeDepsSet.
                        if (isDependent) {
                            // Пересчитываем принудительно выбранные зависимые опции
                            presenter.items = presenter.items.map { base ->
                                if (base is OptionGroup) {
                                    val newGroupItems = base.items.map { entry ->
                                        if (entry is DependentOption) {
                                            // OptionRules.isTariffAvailable decides, from the set
                                            // of user-chosen dependent option ids, whether this
                                            // option is forced. An entry is copied only when that
                                            // answer differs from its current forced flag.
                                            val forced = OptionRules.isTariffAvailable(entry.id, activeDepsSet)
                                            if (forced != entry.forced) {
                                                // copyWithFlags gets !forced, forced ||
                                                // entry.selected and forced, so for an entry that is
                                                // unselected and becomes forced the arguments are
                                                // false, true, true.
                                                APSettTaxiPresenterV2.copyWithFlags(entry, !forced, forced || entry.selected, forced)
                                            } else entry
                                        } else entry
                                    }
                                    // Recounted again, because the forced pass can change which
                                    // children are selected.
                                    val totlaSelected = newGroupItems.count { it.isSelected() }
                                    base.copy(selectedCount = totlaSelected, items = newGroupItems)
                                } else if (base is SingleOptionEntry) {
                                    val option = base.option
                                    if (option is DependentOption) {
                                        val forced = OptionRules.isTariffAvailable(option.id, activeDepsSet)
                                        if (forced != option.forced) {
                                            SingleOptionEntry(
                                                APSettTaxiPresenterV2.copyWithFlags(option, !forced, forced || option.selected, forced)
                                            )
                                        } else base
                                    } else base
                                } else base
                            }
                        }
                        // The view is refreshed once, after both passes, with the final list.
                        presenter.viewState.showRadiusValues(presenter.items)
                    }
                }
            }
            Unit
        }
        // Types 12 and 13 both hand the response to the repository's parser.parseSendResult and
        // return its result.
        12 -> (receiver as ChatRepository).parser.parseSendResult(arg1 as BaseResponse)

        13 -> (receiver as ChatRepository).parser.parseSendResult(arg1 as BaseResponse)
        // Chat message click. The message is found by its id; an unknown id does nothing. Its
        // timestamp is kept as selectedMessageId before any action.
        14 -> {
            val presenter = (receiver as ChatPresenter)
            val c = presenter.chatHelper.findMessage((arg1 as Number).toLong())
            if (c != null) {
                presenter.selectedMessageId = c.timestamp
                // A failed message sent by the driver asks for resending, except file messages and
                // photo messages whose image is null; those fall through to the regular display
                // branches below.
                if (c.owner == MessageAuthor.DRIVER && c.state == MessageStatus.ERROR
                    && (c !is PhotoMessage || c.image != null) && c !is FileMessage
                ) {
                    presenter.viewState.showResendConfirmation()
                } else if (c is TextMessage) {
                    presenter.viewState.showText(c.text)
                } else if (c is PhotoMessage) {
                    presenter.viewState.showTranslation(c)
                } else if (c is FileMessage) {
                    val file = c.file
                    // A file not yet stored locally is downloaded by timestamp and fileId;
                    // otherwise the local file is shown.
                    if (file == null) presenter.chatHelper.download(c.timestamp, c.fileId)
                    else presenter.viewState.showFile(file)
                }
            }
            Unit
        }
        // Types 15 and 16 both return the receiver's parseResponse result.
        15 -> (receiver as CryptRepository).parseResponse(arg1 as BaseResponse)
        16 -> (receiver as CryptRepository).parseResponse(arg1 as BaseResponse)
        // Maps a barrier list response. Only gates in the first element of "array" are read, and a
        // gate missing either "lat" or "lon" is skipped, because optDouble falls back to NaN.
        17 -> {
            val item = arg1 as BaseResponse
            ((item as? DataResponse)?.body as JSONObject?)?.let {
                val list4 = arrayListOf<Barrier>()

                val result = it.optJSONArray("array")?.optJSONObject(0)

                result?.optJSONArray("gates")?.let { jsonArray ->
                    for (i in jsonArray.indices(0)) {
                        jsonArray.optJSONObject(i)?.let { jsonObject ->
                            val latitude = jsonObject.optDouble("lat", Double.NaN)
                            val longitude = jsonObject.optDouble("lon", Double.NaN)
                            val coordinates =
                                if (!latitude.isNaN() && !longitude.isNaN()) Coordinates(latitude, longitude) else null
                            if (coordinates != null) {
                                list4.add(
                                    Barrier(
                                        coordinates,
                                        jsonObject.optString("id"),
                                        jsonObject.optString("name"),
                                        jsonObject.optString("photo"),
                                        jsonObject.optString("number"),
                                        jsonObject.optString("objectType")
                                    )
                                )
                            }
                        }
                    }
                }

                // Status is OK only for code 200; any other code gives ERROR, but the gates parsed
                // from the body are still returned.
                BarriersListResponse(
                    when ((item as DataResponse).code) {
                        200 -> ResponseStatus.OK
                        else -> ResponseStatus.ERROR
                    },
                    ResponseParser.parseError(it),
                    list4
                )
            } ?: BarriersListResponse(
                ResponseStatus.ERROR,
                ResponseParser.errorOf(item),
                emptyList()
            )
        }
        // Maps an open-barrier response: OK only for code 200, and the body's "message" is wrapped
        // as an UNKNOWN TypedException whatever the status.
        18 -> {
            val item = arg1 as BaseResponse
            ((item as? DataResponse)?.body as JSONObject?)?.let {
                OpenBarrierResponse(
                    when ((item as DataResponse).code) {
                        200 -> ResponseStatus.OK
                        else -> ResponseStatus.ERROR
                    },
                    TypedException(
                        ErrorCode.UNKNOWN,
                        it.optString("message")
                    )
                )
            } ?: OpenBarrierResponse(
                ResponseStatus.ERROR,
                ResponseParser.errorOf(item)
            )
        }
        // Heat-map item choice by position. An out-of-range index gives null from getOrNull and
        // nothing happens.
        19 -> {
            val presenter = (receiver as HeatMapsViewModel)
            (presenter.items.getOrNull((arg1 as Number).toInt()) as ListOption?)?.let { item ->
                val job = presenter.gpsJob
                // gpsJob is replaced only when there is none or it is no longer active, so choices
                // made while a job is active are ignored.
                if (job == null || !job.isActive) presenter.gpsJob = F_2.h(
                    presenter,
                    null,
                    null,
                    PresenterCoroutine(presenter, item.code, 1),
                    3
                )
            }
            Unit
        }
        // Marks the chosen video's status as 1 in the DAO by file name, then opens the player with
        // the video's uri under "extra_uri". The repository cast throws if videoRepository is of
        // another type.
        20 -> {
            val interactor = (receiver as VideoInstructionsActivity)
            val item = arg1 as VideoItem
            val video =  item.video
            val adapter = interactor.videoInstructionInteractor
            val storage = adapter.videoRepository as VideoInstructionRepository
            storage.dao.setStatus(video.fileName, 1.toByte())
            val pair = item.uri
            Intent(interactor, VideoPlayerActivity::class.java).putExtra("extra_uri", pair)
                .let { interactor.startActivity(it) }
        }
        // Types 21 and 23 both return the receiver's parseResponse3 result.
        21 -> (receiver as TimerResponseParser).parseResponse3(arg1 as BaseResponse)
        // Maps a timer state response. The status is OK whenever the body is a JSONObject, with
        // error and timer both parsed from it; otherwise ERROR, the error from errorOf and no
        // timer.
        22 -> {
            val item = arg1 as BaseResponse
            item.let {
                ((item as? DataResponse)?.body as JSONObject?)?.let {
                    GruzOrderTimerGetStateResponse(
                        ResponseStatus.OK,
                        ResponseParser.parseError(it),
                        TimerResponseParser.parseTimer(it)
                    )
                } ?: GruzOrderTimerGetStateResponse(
                    ResponseStatus.ERROR,
                    ResponseParser.errorOf(item),
                    null
                )
            }
        }
        23 -> (receiver as TimerResponseParser).parseResponse3(arg1 as BaseResponse)
        // Forwards the possibly null Throwable to the wrapped handler; set up by the
        // CompletionHandler constructor.
        24 -> {
            (receiver as CompletionHandler).invoke(arg1 as Throwable?)
            Unit
        }
        // Types 25, 26 and 27 all return OkkRepository.parseSyncResponse for the response.
        25 -> OkkRepository.parseSyncResponse(arg1 as BaseResponse)
        26 -> OkkRepository.parseSyncResponse(arg1 as BaseResponse)
        27 -> OkkRepository.parseSyncResponse(arg1 as BaseResponse)
        else -> ResponseParser.toBaseApiResponse(arg1 as BaseResponse)
    }

    /**
     * Click on an open-orders marker: finds the order by orderId under a lock on presenter.orders,
     * shows its nearby orders as a group or, when that list is empty, the single order. An
     * unmatched id changes nothing; the result is true in every case.
     */
    private fun onOpenOrderClick(arg1: Any?): Any {
        val presenter = (receiver as LayerPoolOpenOrdersPresenter)
        Logger.debug(presenter.tag, "click to order ${(arg1 as OrderMarker).order.orderId}")
        var list = arrayListOf<Order>()
        val result = synchronized(presenter.orders) {
            val found = presenter.orders.firstOrNull { item: Order -> item.orderId == (arg1 as OrderMarker).order.orderId }
            if (found != null) list = BaseLayerPresenter.filterNearbyOrders(found, presenter.orders)
            found
        }
        if (list.isNotEmpty()) presenter.viewState.addOrders(list)
        else if (result != null) presenter.viewState.showShift(result)
        return true
    }

    // Есть ли среди выбранных опций хотя бы одна из требуемых
    private fun isAnyRequiredSelected(entries: List<OptionEntry>, requiredOptions: List<RequiredOption>): Boolean =
        entries.any { entry ->
            when (entry) {
                is OptionGroup -> entry.items.any { isSelectedRequired(it as OptionItem, requiredOptions) }
                is SingleOptionEntry -> isSelectedRequired(entry.option, requiredOptions)
                is OptionTitle -> false
            }
        }

    /**
     * Only a SimpleOption that is selected and whose optionId appears in requiredOptions counts;
     * dependent options never satisfy a requirement here.
     */
    private fun isSelectedRequired(option: OptionItem, requiredOptions: List<RequiredOption>): Boolean =
        option is SimpleOption && option.selected && requiredOptions.any { it == option.id }

    /**
     * Lookups used by the short constructor to fill the reference metadata from the type; all
     * three must give matching answers for the same type.
     */
    companion object {
        /**
         * Types 15 to 29 with their own mappers get their owner class; every other type, including
         * all UI handler types, reports ChatRepository.
         */
        private fun ownerOf(type: Int): Class<*> = when (type) {
            15, 16 -> CryptRepository::class.java
            17, 18 -> ExternalRepository::class.java
            21, 22, 23 -> TimerResponseParser::class.java
            25, 26, 27 -> OkkRepository::class.java
            28, 29 -> BaseApiRepository::class.java
            else -> ChatRepository::class.java
        }

        /**
         * Name reported for the reference; the else case shares "mapSendMessage" with types 25 to
         * 27, though their owners differ.
         */
        private fun nameOf(type: Int): String = when (type) {
            15, 16 -> "parseGenerateAesKey"
            17 -> "mapBarriersList"
            18 -> "mapOpenBarrierResponse"
            21, 23 -> "mapSetState"
            22 -> "mapState"
            25, 26, 27 -> "mapSendMessage"
            28, 29 -> "obtainBaseResponse"
            else -> "mapSendMessage"
        }

        /**
         * JVM method descriptors: the argument type in parentheses, then the return type, each as
         * L...; names. They must match nameOf for the same type.
         */
        private fun signatureOf(type: Int): String = when (type) {
            15, 16 -> "parseGenerateAesKey(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/crypt/GenerateAesKeyResponse;"
            17 -> "mapBarriersList(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/external/response/BarriersListResponse;"
            18 -> "mapOpenBarrierResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/external/response/OpenBarrierResponse;"
            21, 23 -> "mapSetState(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/gruztimer/response/GruzOrderTimerSetStateResponse;"
            22 -> "mapState(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/gruztimer/response/GruzOrderTimerGetStateResponse;"
            25, 26, 27 -> "mapSendMessage\$network_googlePlaySeltetiaRelease(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/okk/response/SendOkkMessageResponse;"
            28, 29 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/BaseApiResponse;"
            else -> "mapSendMessage(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/chat/response/ChatSendMessageResponse;"
        }
    }
}

// The auto-pilot settings rows under the names the switch reads. A tariff is forced when it is
// selected by default (copyWithFlags writes the forced flag there); group children are statuses.
// A tariff's required options are held as option ids.
private typealias RequiredOption = Int
/**
 * Each property maps the switch's short names to the real fields, so forced, selected and id in
 * invoke read isSelectedByDefault, isSelected and tariffId.
 */
private val DependentOption.forced: Boolean get() = isSelectedByDefault
private val DependentOption.selected: Boolean get() = isSelected
private val DependentOption.id: Int get() = tariffId
private val SimpleOption.selected: Boolean get() = isSelected
private val SimpleOption.id: Int get() = optionId
/**
 * A standalone settings row exposes its single status as option.
 */
private val SingleOptionEntry.option: OptionItem get() = item
/**
 * Casts any value to OptionItem and reports isReady, so it throws for anything that is not an
 * OptionItem, including null.
 */
private fun Any.isSelected(): Boolean = (this as OptionItem).isReady()
