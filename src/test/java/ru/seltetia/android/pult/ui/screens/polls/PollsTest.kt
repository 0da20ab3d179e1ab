package ru.seltetia.android.pult.ui.screens.polls

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.ui.picker.MessageType
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * The driver's polls: opening the list asks the dispatch server for them (interview_questions) and
 * shows each question; a tap opens the poll, and a typed answer is sent (interview_send_answers).
 */
@RunWith(RobolectricTestRunner::class)
class PollsTest {

    companion object {
        @Volatile
        private var refuse = false
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (if (refuse) "" else fields["type"]) {
                    "" -> """{"status":0}"""
                    // Read by ApiResponseParser2.parseQuestions: "dr_ques", each "_id", "q" and "t" (0 = free text).
                    "interview_questions" -> """{"status":1,"dr_ques":[{"_id":"q7","q":"How was the shift?","t":0}]}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun servedPollIsListedAndTypedAnswerIsSent() {
        server.logInDriverHere()
        val list = Robolectric.buildActivity(PollListActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("interview_questions")["driver_id"])
        val rows = list.binding.pollList
        idleUntil { rows.childCount > 0 && rows.visibility == View.VISIBLE }
        assertEquals("How was the shift?", rows.getChildAt(0).findViewById<TextView>(2131363505).text.toString())

        // A tap on the row opens the poll with that question.
        rows.getChildAt(0).findViewById<View>(R.id.action_area).performClick()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(PassPollActivity::class.java.name, opened.component!!.className)

        val poll = Robolectric.buildActivity(PassPollActivity::class.java, opened).setup().get()
        assertEquals("How was the shift?", poll.binding.questionText.text.toString())
        assertEquals(View.VISIBLE, poll.binding.input.visibility)
        poll.binding.input.setText("Fine")
        poll.binding.sendButton.performClick()
        val sent = server.awaitRequest("interview_send_answers")
        assertTrue(sent.toString(), sent.values.contains("q7") && sent.values.contains("Fine"))
        idleUntil { poll.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(poll).resultCode)
    }

    @Test
    fun refusedAnswerShowsConnectionError() {
        server.logInDriverHere()
        refuse = true
        val list = Robolectric.buildActivity(PollListActivity::class.java).setup().get()
        server.awaitRequest("interview_questions")
        val box = list.binding.messageBox
        idleUntil { box.current_state == MessageType.CONNECTION_ERROR }
        refuse = false
        assertEquals(MessageType.CONNECTION_ERROR, box.current_state)
        assertEquals(View.GONE, list.binding.pollList.visibility)
    }
}
