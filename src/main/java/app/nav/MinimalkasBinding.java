package app.nav;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.WeekSelectorView;
import ru.seltetia.android.pult.ui.view.charts.BarChartsView;
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText;
import tgf.pult.design.view.PultButton;

/**
 * Views of the screens that look their children up themselves (login, league, minimalkas,
 * statistics, minimalkas map layer): each screen creates an empty binding and fills the fields it
 * uses.
 */
public final class MinimalkasBinding {
    public ViewGroup root;

    public MaterialToolbar toolbar;

    public MMessageBox messageBox;

    // Login
    public TextView registerButton;

    public View infoText;

    public View resendButton;

    public View clearButton;

    public View helpButton;

    public PultButton submitButton;

    public View optionsLayout;

    public FixedTextInputEditText viewPhoneNumber;

    public TextInputLayout phoneInputLayout;

    // League
    public View actionText;

    public ViewPager pager;

    public View progressLayout;

    public TabLayout tabs;

    public TextView placeText;

    public TextView bonusesText;

    public TextView bonusesUnitsText;

    public TextView groupText;

    // Minimalkas
    public View contentLayout;

    public View progressView;

    public View recyclerView;

    public View daySpinner;

    public android.widget.Spinner filterSpinner;

    public View classSpinner;

    public View classFilterLayout;

    public View blackListError;

    // Statistics
    public BarChartsView chartsView;

    public View contentView;

    public View backgroundView;

    public View loadingView;

    public Spinner typeSpinner;

    public TextView titleView;

    public TextView totalView;

    public WeekSelectorView weekSelector;

    // Map layer
    public View zoomMinus;

    public View zoomPlus;

    public View imageView;

    public View errorText;

    public Object bottomLayout;

    public View segmentTop;

    public View segmentLayout;

    public View segmentBottom;

    public View statusTabs;

    public View statusTypeTextView;

    public ViewGroup getRoot() {
        return root;
    }

    /** The login screen's tab layout: the one tab layout field, {@link #tabs}, under the name it uses. */
    public TabLayout getTabLayout() {
        return tabs;
    }

    public void setTabLayout(TabLayout tabLayout) {
        tabs = tabLayout;
    }
}
