package ru.seltetia.android.pult.ui.screens.polls

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.balance.ClickDispatcher
import app.base.BaseMvpActivity
import app.common2.ErrorInfo
import app.form.ActionDispatcher
import app.interview.model.Answer
import app.interview.model.Question
import app.order.adapter.AnswerAdapter
import app.ui.insets.InsetsPaddingFunction
import app.util.AppUtils
import app.util4.Toaster
import app.view.interview.PassInterviewView
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText

/**
 * One poll question: a free text answer (question index 0) or a list of options; the send button
 * (ClickDispatcher 18) checks the answer and sends it. Opened with the question in
 * [EXTRA_QUESTION]; finishes with RESULT_OK once the answer is sent.
 */
class PassPollActivity : BaseMvpActivity(3), PassInterviewView {

    companion object {
        const val EXTRA_QUESTION = "EXTRA_QUESTION"
    }

    /** The views of the screen; [input] is the free text answer. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val questionText: TextView,
        val input: FixedTextInputEditText,
        val answersList: RecyclerView,
        val progress: ProgressBar,
        val sendButton: Button,
    )

    @InjectPresenter
    lateinit var presenter: PassInterviewPresenter

    lateinit var binding: Views

    var adapter: AnswerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val question = intent.getParcelableExtra<Question>(EXTRA_QUESTION)
        if (question == null) {
            finish()
            return
        }
        val root = layoutInflater.inflate(R.layout.activity_pass_poll, null, false)
        binding = Views(
            root,
            root.findViewById<View>(R.id.toolbar) as MaterialToolbar,
            root.findViewById<View>(R.id.pass_poll_question) as TextView,
            root.findViewById<View>(R.id.pass_poll_input) as FixedTextInputEditText,
            root.findViewById<View>(R.id.pass_poll_answers) as RecyclerView,
            root.findViewById<View>(R.id.pass_poll_progress) as ProgressBar,
            root.findViewById<View>(R.id.pass_poll_send) as Button,
        )
        setContentView(root)
        AppUtils.logActivityScreen(this, "PassPollActivity")
        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingFunction(this, 13))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.profile_menu_interviews)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.questionText.text = question.question
        binding.answersList.layoutManager = LinearLayoutManager(this)
        binding.sendButton.setOnClickListener(ClickDispatcher(this, 18))
        if (presenter.question == null) {
            presenter.setQuestion(question)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showError(str: String) {
        Toaster.showError(this, str)
    }

    override fun showAnswersSent() {
        Toaster.show(this, R.string.pass_poll_sent)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    override fun showSendingProgress() {
        binding.progress.visibility = View.VISIBLE
        binding.sendButton.isEnabled = false
    }

    override fun hideSendingProgress() {
        binding.progress.visibility = View.GONE
        binding.sendButton.isEnabled = true
    }

    override fun showTextAnswer() {
        binding.input.visibility = View.VISIBLE
        binding.answersList.visibility = View.GONE
    }

    /** The options of the question; a tap (ActionDispatcher 25) selects one. */
    override fun showAnswers(list: MutableList<Any?>?) {
        binding.input.visibility = View.GONE
        binding.answersList.visibility = View.VISIBLE
        @Suppress("UNCHECKED_CAST")
        val answers = (list ?: ArrayList<Any?>()) as List<Answer>
        adapter = AnswerAdapter(this, answers, true, ActionDispatcher(this, 25))
        binding.answersList.adapter = adapter
    }

    override fun showSendingMessage(msg: String) {
        Toaster.show(this, msg)
    }

    /** A message about the answer, such as an empty one. */
    override fun showQuestion(info: ErrorInfo) {
        Toaster.show(this, info)
    }

    override fun showQuestions(list: MutableList<Any?>?) {
        binding.questionText.text = list?.filterIsInstance<Question>()?.joinToString("\n") { it.question }
    }

    override fun close() {
        finish()
    }
}
