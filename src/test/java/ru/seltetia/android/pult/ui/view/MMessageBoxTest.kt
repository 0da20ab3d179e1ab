package ru.seltetia.android.pult.ui.view

import android.app.Application
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.picker.MessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.seltetia.android.pult.R

/** Lists show their empty and connection-error states in this box; its button retries or closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MMessageBoxTest {

    private fun box(attrs: AttributeSet? = null) = MMessageBox(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), attrs)

    private fun text(box: MMessageBox, id: Int) = box.findViewById<TextView>(id)

    @Test
    fun showsEachTextInItsOwnViewAndButtonNotifies() {
        val box = box()
        var pressed = 0
        box.dismissCallback = { pressed++ }
        box.putMessage(MessageType.CUSTOM, "No orders", "Reload", "Pull down to refresh")
        box.showState(MessageType.CUSTOM)

        assertEquals(View.VISIBLE, box.visibility)
        assertEquals("No orders", text(box, R.id.mmb_title).text.toString())
        assertEquals("Pull down to refresh", text(box, R.id.mmb_message).text.toString())
        assertEquals("Reload", text(box, R.id.mmb_action_button).text.toString())

        text(box, R.id.mmb_action_button).performClick()
        assertEquals(1, pressed)
        // Only the connection error hides itself when its button is pressed.
        assertEquals(View.VISIBLE, box.visibility)
    }

    /** The empty state a layout gives keeps the layout's icon colour when it shows. */
    @Test
    fun emptyStateFromLayoutKeepsItsIconColour() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.mmbEmptyTitle, "Nothing here")
            .addAttribute(R.attr.mmbEmptyIcon, "@drawable/ic_error_outline_white_24px")
            .addAttribute(R.attr.mmbIconColor, "#ff0000")
            .build()
        val box = box(attrs)
        box.showState(MessageType.EMPTY)
        assertEquals("Nothing here", text(box, R.id.mmb_title).text.toString())
        assertNotNull(box.findViewById<ImageView>(R.id.mmb_icon).colorFilter)
    }

    @Test
    fun connectionErrorIsBuiltInAndHidesOnRetry() {
        val box = box()
        val app = RuntimeEnvironment.getApplication()
        box.putMessage(MessageType.CONNECTION_ERROR, "replaced")
        box.showState(MessageType.CONNECTION_ERROR)
        assertEquals(app.getString(R.string.connection_error), text(box, R.id.mmb_title).text.toString())
        assertEquals(app.getString(R.string.retry), text(box, R.id.mmb_action_button).text.toString())

        text(box, R.id.mmb_action_button).performClick()
        assertEquals(View.GONE, box.visibility)
    }
}
