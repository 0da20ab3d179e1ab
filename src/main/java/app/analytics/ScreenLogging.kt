package app.analytics

import androidx.fragment.app.Fragment
import app.util.AppUtils

/** Logs that this fragment's screen is shown, under [name]. */
fun Fragment.logFragmentScreen(name: String) = AppUtils.logFragmentScreen(this, name)
