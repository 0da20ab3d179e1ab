package app.ui2

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * The check box of the pre-orders screen: the screen reads [isChecked] when it filters the list,
 * and a tap on its row calls [toggle].
 */
class CheckableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatCheckBox(context, attrs)
