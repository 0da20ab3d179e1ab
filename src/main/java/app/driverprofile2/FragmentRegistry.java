/*
 * Builds the pages for several two-tab pagers, choosing the pager family by type and the page by
 * position. PageFactory hands createPage the position as a Number. Position 0 gets the first page
 * of the family and any other position gets the second. Types 0 to 4 are handled here, and any
 * other type falls back to the superclass. Each call returns a new fragment instance, so no
 * fragment is shared between pages.
 */
package app.driverprofile2;

import android.os.Bundle;

import app.driverprofile.DriverProfileFragment;
import app.driverprofile.PaidShiftsBoughtFragment;
import app.driverprofile.PaidShiftsOffersFragment;
import app.league.features.LeagueFeaturesFragment;
import app.league.features.LeagueStatisticFragment;
import app.messages.MainMessagesContentFragment;
import paging.PageFactory;
import app.rating.history.ClientRatingFragment;
import app.rating.history.RatingHistoryFragment;

import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment;

/**
 * Пейджеры
 */
public final class FragmentRegistry extends PageFactory {

    /**
     * Selects the branch of createPage; it is fixed at construction.
     */
    public final int type;

    public FragmentRegistry(int pageCount, int type) {
        super(pageCount);
        this.type = type;
    }

    /**
     * Selects the messages branch, type 1, and passes the page count on to PageFactory.
     */
    public FragmentRegistry(MainMessagesFragment fragment, int pageCount) {
        super(pageCount);
        this.type = 1;
    }

    @Override
    public Object createPage(Object p0) {
        switch (type) {
            case 0:
                // p0 must be a Number or this cast throws ClassCastException; position 0 yields
                // ARG_TYPE 3, while position 1 or 2 yields 5.
                int position = ((Number) p0).intValue();
                Bundle bundle = new Bundle();
                if (position == 0) {
                    bundle.putInt("ARG_TYPE", 3);
                } else {
                    bundle.putInt("ARG_TYPE", 5);
                }
                DriverProfileFragment fragment = new DriverProfileFragment();
                fragment.setArguments(bundle);
                return fragment;
            case 1:
                int position3 = ((Number) p0).intValue();
                MainMessagesContentFragment frag = new MainMessagesContentFragment();
                Bundle args = new Bundle();
                // Position 0 gets "TYPE_IMPORTANT" and every other position gets "TYPE_DEFAULT".
                args.putString("ARGUMENT_TYPE", position3 == 0 ? "TYPE_IMPORTANT" : "TYPE_DEFAULT");
                frag.setArguments(args);
                return frag;
            case 2:
                int position2 = ((Number) p0).intValue();
                return position2 == 0 ? new ClientRatingFragment() : new RatingHistoryFragment();
            case 3:
                int position4 = ((Number) p0).intValue();
                return position4 == 0 ? new LeagueFeaturesFragment() : new LeagueStatisticFragment();
            case 4:
                int position5 = ((Number) p0).intValue();
                return position5 == 0 ? new PaidShiftsBoughtFragment() : new PaidShiftsOffersFragment();
        }
        // Reached only for a type outside 0 to 4, e.g. type 7.
        return super.createPage(p0);
    }
}
