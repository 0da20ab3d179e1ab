package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.LicensePlateView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;
import tgf.pult.design.view.PultButton;

/**
 * Views of the main profile screen, in the order the screen looks them up.
 */
public final class FragmentMainProfileBinding {
    public final FrameLayout root;

    public final View header;

    public final NestedScrollView scrollView;

    public final PultButton breakButton;

    public final PultButton statusButton;

    public final View ratingsDivider;

    public final CircularProgressView progress;

    public final View ratingsFlow;

    public final LinearLayoutCompat ratingsContainer;

    public final LinearLayout content;

    public final MMessageBox messageBox;

    public final CircularProgressView updateProgress;

    public final RecyclerView menuList;

    public final FontableTextView priority;

    public final FontableTextView score;

    public final FontableTextView version;

    public final FontableTextView rating;

    public final FontableTextView carInfo;

    public final FontableTextView parkingIncentive;

    public final FontableTextView league;

    public final LicensePlateView licensePlate;

    public final FontableTextView balance;

    public final FontableTextView balanceWarning;

    public final ImageView avatar;

    public final FontableTextView driverName;

    public FragmentMainProfileBinding(FrameLayout rootLayout,
            View header,
            NestedScrollView scrollView,
            PultButton breakButton,
            PultButton statusButton,
            View ratingsDivider,
            CircularProgressView progress,
            View ratingsFlow,
            LinearLayoutCompat ratingsContainer,
            LinearLayout content,
            MMessageBox messageBox,
            CircularProgressView updateProgress,
            RecyclerView menuList,
            FontableTextView priority,
            FontableTextView score,
            FontableTextView version,
            FontableTextView rating,
            FontableTextView carInfo,
            FontableTextView parkingIncentive,
            FontableTextView league,
            LicensePlateView licensePlate,
            FontableTextView balance,
            FontableTextView balanceWarning,
            ImageView avatar,
            FontableTextView driverName) {
        this.root = rootLayout;
        this.header = header;
        this.scrollView = scrollView;
        this.breakButton = breakButton;
        this.statusButton = statusButton;
        this.ratingsDivider = ratingsDivider;
        this.progress = progress;
        this.ratingsFlow = ratingsFlow;
        this.ratingsContainer = ratingsContainer;
        this.content = content;
        this.messageBox = messageBox;
        this.updateProgress = updateProgress;
        this.menuList = menuList;
        this.priority = priority;
        this.score = score;
        this.version = version;
        this.rating = rating;
        this.carInfo = carInfo;
        this.parkingIncentive = parkingIncentive;
        this.league = league;
        this.licensePlate = licensePlate;
        this.balance = balance;
        this.balanceWarning = balanceWarning;
        this.avatar = avatar;
        this.driverName = driverName;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
