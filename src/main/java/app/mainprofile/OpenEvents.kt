package app.mainprofile

/** Opens the auction orders pool; the fragment waits for its result. */
object OpenAuctionOrders : MainProfileEvent

/** Opens the driver's balance. */
object OpenBalance : MainProfileEvent

/** Opens the fuel cards screen. */
object OpenFuelCards : MainProfileEvent

/** Opens the geozone screen. */
object OpenGeozone : MainProfileEvent

/** Opens the ILS orders pool. */
object OpenIlsOrders : MainProfileEvent

/** Opens the open orders pool. */
object OpenOpenPool : MainProfileEvent

/** Opens the paid shifts screen. */
object OpenPaidShifts : MainProfileEvent

/** Opens the pre-orders pool. */
object OpenPreOrders : MainProfileEvent

/** Opens the app settings. */
object OpenAppSettings : MainProfileEvent

/** Opens the self-check screen. */
object OpenTordeRel : MainProfileEvent

/** Opens the balance transfer screen. */
object OpenBalanceTransfer : MainProfileEvent

/** Opens the driver's league. */
object OpenLeague : MainProfileEvent

/** Opens the order creation screen. */
object OpenCreateOrder : MainProfileEvent

/** Opens the GF motivation screen. */
object OpenGfMotivation : MainProfileEvent

/** Opens the heat maps. */
object OpenHeatMaps : MainProfileEvent

/** Opens the list of polls. */
object OpenPolls : MainProfileEvent

/** Opens the new motivation screen. */
object OpenNewMotivation : MainProfileEvent

/** Opens the partners' shops. */
object OpenPartnersShops : MainProfileEvent

/** Opens the order selection settings. */
object OpenSelectionSettings : MainProfileEvent

/** Opens the driver's statistics. */
object OpenStatistics : MainProfileEvent

/** Opens the quanetro screen. */
object OpenQuanetro : MainProfileEvent

/** Opens the driver's violations. */
object OpenViolations : MainProfileEvent

/** Shows the video instructions dialog. */
object OpenVideoInstructions : MainProfileEvent

/** Opens the app update screen. */
object OpenUpgrade : MainProfileEvent

/** Opens url, in the app's own viewer when inApp is set, else in a browser. */
typealias OpenUrl = UrlEvent
