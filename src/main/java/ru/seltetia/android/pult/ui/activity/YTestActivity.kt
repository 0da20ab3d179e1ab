/*
 * Shows a screen of PultButton views from an inflated layout, and gives two of them click
 * listeners that each receive this activity and a distinct number. onCreate looks up three buttons
 * in turn, stores the first two with the root in binding, and throws if any of the three is
 * missing.
 */
package ru.seltetia.android.pult.ui.activity

import androidx.core.view.WindowCompat

import kotlinx.coroutines.MainScope

import android.os.Bundle
import android.widget.LinearLayout

import com.bumptech.glide.d_2

import app.base.BaseActivity

import app.ui.callbacks.YTestClickListener

import app.camera.CountViewHolder

import tgf.pult.design.view.PultButton

class YTestActivity : BaseActivity(3) {
    lateinit var binding: CountViewHolder
    val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val view = layoutInflater.inflate(2131558482, null, false)
        // id follows each lookup, so the thrown message names the first button not found. The
        // third button is checked for presence but not kept.
        var id = 2131362494
        val button = d_2.x(view, 2131362494) as PultButton?
        if (button != null) {
            id = 2131362495
            val secondButton = d_2.x(view, 2131362495) as PultButton?
            if (secondButton != null) {
                id = 2131362496
                if ((d_2.x(view, 2131362496) as PultButton?) != null) {
                    val layout = view as LinearLayout
                    // binding is assigned only after all three lookups succeed; the two listeners
                    // get 0 and 1 as their second argument.
                    binding = CountViewHolder(layout, button, secondButton)
                    setContentView(layout)
                    (binding.firstView as PultButton).setOnClickListener(YTestClickListener(this, 0))
                    (binding.secondView as PultButton).setOnClickListener(YTestClickListener(this, 1))
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
