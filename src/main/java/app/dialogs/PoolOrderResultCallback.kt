/*
 * Receives results for a pool order viewer dialog, with the index given at construction choosing
 * how the argument is read. Index 0 treats the argument as an Int and starts an ActionCoroutine
 * for the current order, at most one active at a time through the presenter's reloadJob. Any other
 * index treats the argument as the ready MapRenderer. That path stores the renderer on the dialog
 * and sets its style, polygon and padding. It then attaches a layout listener to the map view and,
 * for the 2Gis provider, moves the map logo. A mismatched argument type fails at the cast.
 */
package app.dialogs

import app.chat.ActionCoroutine
import app.coroutines.CoroutineLauncher
import app.layout.MapLayoutListener
import app.maps.LogoParams
import app.maps.MapUiSettings.copyWithoutOptionalControls
import app.maps.render.MapRenderer
import app.mapview.MapProvider
import app.lorrabex.coroutines.ScreenFilter
import app.startup.AndroidUtils
import moxy.presenterScope
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import view.hierarchy.ViewHierarchyHelper

class PoolOrderResultCallback(dialog: PoolOrderViewerDialog, type: Int) : Function1<Any?, Any?> {
	val dialog: PoolOrderViewerDialog = dialog
	val action: Int = type

	override fun invoke(arg: Any?): Any {
		when (action) {
			0 -> {
				val port = arg as Int
				val presenter = dialog.presenter
				val order = presenter.order
				if (order != null) {
					val reloadJob = presenter.reloadJob
					// A null or finished reload job allows a new launch; otherwise the call is
					// ignored.
					if (reloadJob == null || !reloadJob.isActive) {
						presenter.reloadJob = CoroutineLauncher.launch(
							presenter.presenterScope,
							null,
							null,
							ActionCoroutine(presenter, order, port, null, 7),
							3
						)
					}
				}
				return Unit
			}
			else -> {
				val renderer = arg as MapRenderer
				dialog.map = renderer
				// The renderer's current style is reapplied with its optional controls removed.
				renderer.setMapType(copyWithoutOptionalControls(renderer.getMapStyle()))
				renderer.setPolygon(ScreenFilter(4))
				val margin = AndroidUtils.dpToPx(48.0f)
				// Only the third padding side is set here, to 48dp in pixels; the null arguments
				// are passed through as given.
				renderer.setPadding2(null, null, margin, null)
				val padding = dialog.minPadding
				// A positive minPadding replaces the padding above. Example: minPadding 300 on a
				// density-2 screen gives 100 for the second argument and 86 for the third, because
				// 43 × 2 + 0.5 = 86.5 is truncated to 86.
				if (padding > 0) {
					val topPadding = padding / 3
					val halfPadding = (43 * dialog.resources.displayMetrics.density + 0.5f).toInt()
					renderer.setPadding2(0, topPadding, halfPadding, 0)
				}

				val mapView = dialog.mapView
				ViewHierarchyHelper.attach(
					mapView,
					MapLayoutListener(
						mapView,
						dialog,
						renderer,
						14,
						false
					)
				)

				// The logo is repositioned only for the 2Gis provider; other providers keep their
				// defaults.
				if (renderer.getProvider() == MapProvider._2Gis) {
					dialog.mapView.setMapLogoParams(LogoParams(0, 126))
				}
				return Unit
			}
		}
	}
}
