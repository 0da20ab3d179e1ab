package binding

import android.view.View

/** Soft keyboard control of a view below Android 11, through the input method manager. */
class ViewControllerLegacy(val view: View)
