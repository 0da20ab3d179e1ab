package app.mainprofile

/** Asks for the information dialog of the profile screen. */
object ShowInfoDialog : MainProfileEvent

/** Asks for the dialog that leads to the app's system settings. */
object ShowSettingsDialog : MainProfileEvent

/** Asks the driver to confirm the profile action. */
object ShowConfirmDialog : MainProfileEvent

/** Asks the driver whether to log out. */
object ShowLogoutDialog : MainProfileEvent

/** The show-balance request's amount, shown without its sign and without decimals. */
typealias ShowRatingAmount = TimerEvent

/** A message for the driver (a refused request's text), shown as a toast. */
typealias ShowMessage = MessageEvent

/** An error of the app's list, shown as a toast. */
typealias ShowToast = ErrorEvent

/** A string resource shown as a toast when the screen still has a context. */
typealias ShowNotice = NoticeEvent

/** An image from the app's drawables, shown in a popup. */
class ShowImage(val imageRes: Int) : MainProfileEvent

/** The ways to reach support, under a title; a single option opens at once. */
class ShowSupportOptions(val options: List<SupportOption>, val title: String) : MainProfileEvent

/** The presenter's name for [ShowMessage]. */
typealias ShowMessageEvent = ShowMessage

/** The presenter's name for [ShowImage]. */
typealias ShowImageEvent = ShowImage

/** The presenter's name for [ShowSupportOptions]. */
typealias ShowContactOptionsEvent = ShowSupportOptions

/** The presenter's name for [SupportOption]. */
typealias ContactOption = SupportOption
