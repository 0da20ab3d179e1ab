package ru.seltetia.android.pult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.MMessageBox;

/**
 * Views of the driver profile screen (res/layout/activity_driver_profile.xml).
 */
public final class ActivityDriverProfileBinding {
    private final LinearLayout rootView;

    public final MaterialToolbar uiToolbar;

    public final LinearLayout viewContent;

    public final ImageView uiAvatar;

    public final TextView uiName;

    public final TextView uiID;

    public final TextView uiRating;

    public final View uiAction;

    public final TabLayout uiTabs;

    public final ViewPager uiPager;

    public final View viewProgress;

    public final MMessageBox uiInfo;

    private ActivityDriverProfileBinding(LinearLayout rootView, MaterialToolbar uiToolbar, LinearLayout viewContent, ImageView uiAvatar, TextView uiName, TextView uiID, TextView uiRating, View uiAction, TabLayout uiTabs, ViewPager uiPager, View viewProgress, MMessageBox uiInfo) {
        this.rootView = rootView;
        this.uiToolbar = uiToolbar;
        this.viewContent = viewContent;
        this.uiAvatar = uiAvatar;
        this.uiName = uiName;
        this.uiID = uiID;
        this.uiRating = uiRating;
        this.uiAction = uiAction;
        this.uiTabs = uiTabs;
        this.uiPager = uiPager;
        this.viewProgress = viewProgress;
        this.uiInfo = uiInfo;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDriverProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDriverProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_driver_profile, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ActivityDriverProfileBinding bind(View view) {
        int id;
        id = R.id.ui_toolbar;
        MaterialToolbar uiToolbar = view.findViewById(id);
        if (uiToolbar == null) {
            throw missing(view, id);
        }
        id = R.id.view_content;
        LinearLayout viewContent = view.findViewById(id);
        if (viewContent == null) {
            throw missing(view, id);
        }
        id = R.id.ui_avatar;
        ImageView uiAvatar = view.findViewById(id);
        if (uiAvatar == null) {
            throw missing(view, id);
        }
        id = R.id.ui_name;
        TextView uiName = view.findViewById(id);
        if (uiName == null) {
            throw missing(view, id);
        }
        id = R.id.ui_id;
        TextView uiID = view.findViewById(id);
        if (uiID == null) {
            throw missing(view, id);
        }
        id = R.id.ui_rating;
        TextView uiRating = view.findViewById(id);
        if (uiRating == null) {
            throw missing(view, id);
        }
        id = R.id.ui_action;
        View uiAction = view.findViewById(id);
        if (uiAction == null) {
            throw missing(view, id);
        }
        id = R.id.ui_tabs;
        TabLayout uiTabs = view.findViewById(id);
        if (uiTabs == null) {
            throw missing(view, id);
        }
        id = R.id.ui_pager;
        ViewPager uiPager = view.findViewById(id);
        if (uiPager == null) {
            throw missing(view, id);
        }
        id = R.id.view_progress;
        View viewProgress = view.findViewById(id);
        if (viewProgress == null) {
            throw missing(view, id);
        }
        id = R.id.ui_info;
        MMessageBox uiInfo = view.findViewById(id);
        if (uiInfo == null) {
            throw missing(view, id);
        }
        return new ActivityDriverProfileBinding((LinearLayout) view, uiToolbar, viewContent, uiAvatar, uiName, uiID, uiRating, uiAction, uiTabs, uiPager, viewProgress, uiInfo);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
