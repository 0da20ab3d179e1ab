/*
 * Turns a click on an inspection-list row into an action on the presenter's photo at that adapter
 * position. Mode 0 starts a capture for a photo that has no label. Any other mode empties the
 * photo and re-renders the whole list through the presenter's view state.
 */
package app.torderel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelPresenter

/**
 * Click on a photo of the inspection list: mode 0 opens the photo at the clicked position,
 * any other mode clears it and redraws the list.
 */
class ItemClickHandler(
    private val activity: TordeRelActivity,
    private val mode: Int
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        when (mode) {
            0 -> {
                // The position comes from the row's layout params and is negative
                // (RecyclerView.NO_POSITION) while the view is unbound; getOrNull below skips
                // positions past the end of photos.
                val position: Int = (it.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (position >= 0) {
                    val presenter: TordeRelPresenter = activity.presenter
                    val element = presenter.photos.getOrNull(position)
                    element?.let { photo ->
                        if (!photo.hasLabel()) {
                            presenter.photoIndex = position
                            if (presenter.allPhotosTaken) presenter.createPhotoFile()
                            else presenter.viewState.openCamera(photo.isSelfie)
                        }
                    }
                }
            }
            else -> {
                val position: Int = (it.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (position >= 0) {
                    val presenter: TordeRelPresenter = activity.presenter
                    val items = presenter.photos
                    val element = items.getOrNull(position)
                    element?.let { photo ->
                        photo.apply {
                            label = null
                            image = null
                        }
                    }
                    // This render runs even when no photo matched the position, and it reuses the
                    // same photos list with presenter.calendar as the deadline.
                    presenter.viewState.render(TordeRelListState(items, presenter.calendar))
                }
            }
        }
    }
}
