package ru.seltetia.android.pult.ui.screens.polls

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMvpActivity
import app.form.ActionDispatcher
import app.interview.model.Question
import app.ui.adapters.MixedItemAdapter
import app.ui.insets.InsetsPaddingFunction
import app.ui.picker.MessageType
import app.util.AppUtils
import app.util4.Toaster
import app.view.interview.InterviewView
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.MMessageBox

/**
 * The polls the driver has not passed yet; a tap on one opens it (PassPollActivity), and a passed
 * poll reloads the list.
 */
class PollListActivity : BaseMvpActivity(3), InterviewView {

    companion object {
        const val REQUEST_PASS_POLL = 140
    }

    /** The views of the screen. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val progress: ProgressBar,
        val pollList: RecyclerView,
        val messageBox: MMessageBox,
    )

    @InjectPresenter
    lateinit var presenter: InterviewPresenter

    lateinit var binding: Views

    private var adapter: MixedItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_poll_list_screen, null, false)
        binding = Views(
            root,
            root.findViewById<View>(R.id.toolbar) as MaterialToolbar,
            root.findViewById<View>(R.id.poll_list_progress) as ProgressBar,
            root.findViewById<View>(R.id.poll_list) as RecyclerView,
            root.findViewById<View>(R.id.poll_list_message_box) as MMessageBox,
        )
        setContentView(root)
        AppUtils.logActivityScreen(this, "PollListActivity")
        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingFunction(this, 14))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.profile_menu_interviews)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A tap on a row opens that poll (ActionDispatcher 26).
        adapter = MixedItemAdapter(this, ActionDispatcher(this, 26))
        binding.pollList.layoutManager = LinearLayoutManager(this)
        binding.pollList.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PASS_POLL && resultCode == Activity.RESULT_OK) {
            presenter.load()
        }
    }

    override fun showItems(list: MutableList<Any?>?) {
        adapter?.let {
            it.items = list?.filterNotNull()?.toMutableList()
            it.notifyDataSetChanged()
        }
    }

    /** Opens the poll. */
    override fun showQuestion(question: Question) {
        val intent = Intent(this, PassPollActivity::class.java)
            .putExtra(PassPollActivity.EXTRA_QUESTION, question)
        startActivityForResult(intent, REQUEST_PASS_POLL)
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun showMessage(str: String) {
        Toaster.showError(this, str)
    }

    override fun showMessageBox() {
        binding.messageBox.showState(MessageType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        binding.messageBox.hide()
    }

    override fun clearMessageBox() {
        binding.messageBox.hide()
    }

    override fun showContent() {
        binding.pollList.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding.pollList.visibility = View.GONE
    }

    override fun showEmpty() {
        binding.messageBox.showState(MessageType.EMPTY)
    }
}
