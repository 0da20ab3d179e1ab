package compat

import android.content.res.ColorStateList
import android.os.Build
import android.widget.TextView
import androidx.core.widget.TextViewCompat

/** Tints the compound drawables of a text view, through the platform call where it exists. */
object DrawableTints {

    @JvmStatic
    fun setCompoundDrawableTintList(view: TextView, tint: ColorStateList?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.compoundDrawableTintList = tint
        } else {
            TextViewCompat.setCompoundDrawableTintList(view, tint)
        }
    }
}
