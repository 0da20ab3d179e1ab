package viewapi30

import android.view.View

/** Soft keyboard control of a view on Android 11 (API 30) and later, through its window insets controller. */
class ViewController30(var view: View?)
