package tgf.ui.slide_button

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A driver confirms an order by sliding this button's knob past the middle. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TGFSlideButtonTest {

    private val finishes = ArrayList<Pair<Boolean, Int>>()

    private fun slide(to: Float): TGFSlideButton {
        val button = TGFSlideButton(RuntimeEnvironment.getApplication())
        button.setOnFinishListener { completed, maxX -> finishes.add(completed to maxX) }
        button.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        )
        button.layout(0, 0, 400, 100)
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 50f, 0))
        button.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10f + to, 50f, 0))
        button.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10f + to, 50f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return button
    }

    @Test
    fun releasedPastTheMiddleRunsToTheEndAndConfirms() {
        slide(300f)
        assertEquals(listOf(true to 400), finishes)
    }

    @Test
    fun releasedBeforeTheMiddleSnapsBackWithoutConfirming() {
        slide(100f)
        assertEquals(listOf(false to 400), finishes)
    }
}
