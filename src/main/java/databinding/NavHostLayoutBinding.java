package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentContainerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import ru.seltetia.android.pult.R;

/**
 * Views of the main screen (res/layout/nav_host_layout.xml): the fragment host and the bottom
 * navigation.
 */
public final class NavHostLayoutBinding {
    private final LinearLayout rootView;

    public final FragmentContainerView navHost;

    public final BottomNavigationView navView;

    /** The same view as navView. */
    public final BottomNavigationView bottomNavigation;

    private NavHostLayoutBinding(LinearLayout rootView, FragmentContainerView navHost, BottomNavigationView navView) {
        this.rootView = rootView;
        this.navHost = navHost;
        this.navView = navView;
        this.bottomNavigation = navView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static NavHostLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NavHostLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.nav_host_layout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static NavHostLayoutBinding bind(View view) {
        int id;
        id = R.id.container;
        FragmentContainerView navHost = view.findViewById(id);
        if (navHost == null) {
            throw missing(view, id);
        }
        id = R.id.nav_view;
        BottomNavigationView navView = view.findViewById(id);
        if (navView == null) {
            throw missing(view, id);
        }
        return new NavHostLayoutBinding((LinearLayout) view, navHost, navView);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
