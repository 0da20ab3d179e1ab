package app.workstatus

import androidx.annotation.DrawableRes

/** A second work-status action shown as an icon alone. */
data class IconSecondAction(@DrawableRes val iconRes: Int) : SecondAction
