package testsupport

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts of [view] and every view below it, in layout order. */
fun texts(view: View): List<String> =
    if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else listOfNotNull((view as? TextView)?.text?.toString())

/** The view below [view] whose text is [text], ignoring case; null when there is none. */
fun findText(view: View, text: String): TextView? = when {
    view is TextView && view.text.toString().equals(text, ignoreCase = true) -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}
