/*
 * Handles Handler messages, with the category choosing what the target object is and what a
 * message does to it. Categories 0 and 1 request the map for two layer fragments. Category 2 saves
 * a JPEG screenshot of the confirm-order screen. Category 3 switches a zoom controller's route
 * mode, 4 launches a node check, 5 shows geozone points, 6 replaces profile badges, 7 stops a
 * refresh indicator, and any other category flushes a listener set. Every path returns true, so
 * each message counts as handled. The target must be of the class its category expects, or the
 * cast throws ClassCastException.
 */
package app.callbacks

import android.graphics.Bitmap
import app.order.adapter.ItemInfo
import android.os.Handler
import android.os.Message
import app.common2.DocumentFolder
import app.driverprofile.MapActionLambda
import app.locale.LocaleUtils
import app.logging.Logger
import app.map.Route
import app.map.ZoomController
import app.mainprofile.MainProfilePresenter
import app.mainprofile.MainProfileViewState
import androidx.media3.common.util.ListenerSet
import app.utils.AppUtils
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter
import ru.seltetia.android.pult.mvp.presenter.GeozonePresenter
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArraySet

class MessageRouter(
    val target: Any,
    val category: Int
) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (category) {
            0 -> { // LayerCoefficients Fragment
                val fragment = target as LayerCoefficientsFragment
                // A detached fragment still consumes the message, but does no work.
                val activity = fragment.activity ?: return true
                // The map is requested asynchronously, and the action runs when the renderer is
                // delivered.
                fragment.getMapAsync(MapActionLambda(1, fragment, activity))
            }
            1 -> { // LayerMinimalkas Fragment
                val fragment = target as LayerMinimalkasFragment
                val activity = fragment.activity ?: return true
                fragment.getMapAsync(MapActionLambda(4, fragment, activity))
            }
            2 -> { // ConfirmOrder screenshot
                val activity = target as ConfirmOrderActivity
                // uploader must be injected before a screenshot is taken
                activity.uploader
                Logger.log("ScreensUtils", "take_screenshot")
                val calendar = Calendar.getInstance()
                // The fixed-width, year-first pattern uses underscores only, so the file names
                // sort by time and contain no colons.
                val date = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", LocaleUtils.getLocale()).format(calendar.time)
                val prefix = AppUtils.getFilePrefix(3)
                try {
                    val rootView = activity.window.decorView.rootView
                    // The drawing cache is enabled only long enough for createBitmap to copy it,
                    // and is disabled right after the copy.
                    rootView.isDrawingCacheEnabled = true
                    val bitmap = Bitmap.createBitmap(rootView.drawingCache)
                    rootView.isDrawingCacheEnabled = false
                    // A missing folder is created with its parents. The mkdirs result is not
                    // checked: a failure shows up when the stream is opened, and is caught below.
                    val folder = File(DocumentFolder.SCREENSHOTS.getPath(activity))
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                    val file = File(folder, "$prefix@$date.jpg")
                    val stream = FileOutputStream(file)
                    try {
                        // Quality 25 on the 0 to 100 JPEG scale, which keeps files small.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream)
                        stream.flush()
                    } finally {
                        stream.close()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            3 -> { // Zoom controller
                val map = target as ZoomController
                // An obj that is not a Route leaves the controller untouched.
                val routeParam = msg.obj as? Route
                if (routeParam != null) {
                    map.mode = routeParam
                    // Set after the mode and before animateZoom so that the zoom call sees it.
                    map.skipNextAnimation = true
                    map.animateZoom(true)
                }
            }
            4 -> { // ChangePartner Presenter
                val presenter = target as ChangePartnerPresenter
                val node = msg.obj as? String
                // Null or empty node names are ignored. The check runs in the presenter's
                // coroutine scope, so the handler returns without waiting for it.
                if (node != null && node.isNotEmpty()) {
                    presenter.presenterScope.launch {
                        presenter.checkNode(node)
                    }
                }
            }
            5 -> { // Geozone Presenter
                val presenter = target as GeozonePresenter
                presenter.viewState.showOrders(presenter.points)
            }
            6 -> { // MainProfile Presenter
                val presenter = target as MainProfilePresenter
                // Messages with any other what value are ignored by this category.
                if (msg.what == presenter.updateBadgeWhat) {
                    // At runtime only the HashMap class is checked, not its key and value types.
                    val map = msg.obj as? HashMap<ItemInfo, Boolean>
                    if (map != null) {
                        // The state is replaced by a copy that differs only in its badges.
                        presenter.setState(presenter.requireState().copy(badges = map))
                    }
                }
            }
            7 -> { // LorvoDex Fragment
                val fragment = target as LorvoDexFragment
                // Nothing happens when the refresh layout is null.
                fragment.refreshLayout?.isRefreshing = false
            }
            else -> { // Pending update dispatcher
                // The listener set hands its queued events to its listeners.
                (target as ListenerSet<*>).flushEvents()
                // Returns the same true as every other branch, just earlier.
                return true
            }
        }
        return true
    }
}
