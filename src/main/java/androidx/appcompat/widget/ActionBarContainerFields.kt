package androidx.appcompat.widget

import android.graphics.drawable.Drawable

// The action bar container keeps its backgrounds and split/stacked flags package-private; these
// read them under the short names the background drawable (app.ui2.DividerDrawable) uses.

/** Whether the bar is the split bar at the bottom of the screen. */
val ActionBarContainer.g_3: Boolean
    get() = mIsSplit

/** The background of the split bar. */
val ActionBarContainer.f: Drawable?
    get() = mSplitBackground

/** The primary background. */
val ActionBarContainer.d: Drawable?
    get() = mBackground

/** The background of the stacked tab bar. */
val ActionBarContainer.e: Drawable?
    get() = mStackedBackground

/** Whether the tabs are stacked under the bar. */
val ActionBarContainer.h: Boolean
    get() = mIsStacked
