package app.text

import android.text.SpannableStringBuilder

/** Text the app styles itself, told apart from other spanned text. */
class CustomSpannable(text: CharSequence) : SpannableStringBuilder(text)
