/*
 * Routes a clicked id string from the league features list to one of three behaviours, chosen by
 * the integer action fixed at construction. Action 0 opens a detail or special screen through the
 * presenter of the hosting LeagueActivity, action 1 shares the id as plain text, and any other
 * value refreshes details. Both presenter paths return silently when the fragment's activity is
 * not a LeagueActivity or has no presenter. They look up the item by filtering presenter.items to
 * LeagueFeature and matching on id, and nothing is shown when no item matches.
 */
package app.league.features

import android.content.Intent
import app.data.error.LeagueFeature
import app.driver.settings.InspectionStatus
import app.util4.ClipboardHelper
import app.util4.Toaster
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.LeagueActivity

class LeagueFeatureCallback(
    val fragment: LeagueFeaturesFragment,
    val action: Int
) : Function1<String, Unit> {

    override fun invoke(id: String) {
        when (action) {
            0 -> {
                val presenter = (fragment.activity as? LeagueActivity)?.presenter ?: return
                // The "shifts" id never reaches the item lookup and leaves selectedId unchanged;
                // it shows paid shifts and closes the view state.
                if (id == "shifts") {
                    presenter.viewState.showPaidShifts()
                    presenter.viewState.close()
                    return
                }
                // While an inspection is pending, this id only sets a string resource as the
                // selected position, and no selection is stored.
                if (id == "skip_photovalidator" && InspectionStatus.isInspectionPending()) {
                    presenter.viewState.setSelectedPosition(R.string.inspector_banner_text)
                } else {
                    // selectedId is written before the lookup, so it keeps the new id even when no
                    // matching LeagueFeature exists.
                    presenter.selectedId = id
                    val item = presenter.items.filterIsInstance<LeagueFeature>().find { it.id == id }
                    if (item != null) {
                        presenter.viewState.showDetails(item)
                    }
                }
            }
            1 -> {
                val activity = fragment.activity as? LeagueActivity ?: return
                // Share the text; if that fails, hand it to ClipboardHelper and show a toast
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, id)
                    intent.putExtra(Intent.EXTRA_TEXT, id)
                    // The chooser is titled with the same id string that is used as subject and
                    // body.
                    activity.startActivity(Intent.createChooser(intent, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: Exception) {
                    // Any exception from building or starting the share intent leads to the
                    // clipboard copy and a toast instead.
                    ClipboardHelper.copyToClipboard(activity, id)
                    Toaster.show(activity, activity.getString(2131952077))
                }
            }
            else -> {
                val presenter = (fragment.activity as? LeagueActivity)?.presenter ?: return
                // This path writes infoId rather than selectedId and calls updateDetails rather
                // than showDetails.
                presenter.infoId = id
                val item = presenter.items.filterIsInstance<LeagueFeature>().find { it.id == id }
                if (item != null) {
                    presenter.viewState.updateDetails(item)
                }
            }
        }
    }
}
