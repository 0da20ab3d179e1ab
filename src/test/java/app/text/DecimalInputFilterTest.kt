package app.text

import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The parking price field (OrderParkingsActivity) limits the decimals that a driver can type. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DecimalInputFilterTest {

    private fun type(limit: Int, dest: String, typed: String): String {
        val at = dest.length
        val result = DecimalInputFilter(limit).filter(typed, 0, typed.length, SpannableStringBuilder(dest), at, at)
        return (result ?: typed).toString()
    }

    @Test
    fun decimalsAfterTheSeparatorStopAtTheLimit() {
        assertEquals("4", type(2, "12.3", "4"))
        assertEquals("", type(2, "12.34", "5"))
    }

    @Test
    fun aSecondSeparatorAndLettersAreDropped() {
        assertEquals("5", type(2, "1,2", ".5"))
        assertEquals("12", type(2, "", "1a2"))
    }

    @Test
    fun aZeroLimitAcceptsOnlyDigits() {
        assertEquals("15", type(0, "3", "1.5"))
    }
}
