package ru.seltetia.android.pult.ui.screens.help.videoinstructions

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bankcard.VideoWithUri
import app.base.BaseActivity
import app.callbacks.FunctionRefAdapter
import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.mainprofile.VideoInstructionInteractor
import app.settings3.FileGroupConfig
import app.ui.adapters.MixedItemAdapter
import app.ui.insets.InsetsPaddingFunction
import app.util.AppUtils
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import ru.seltetia.android.pult.R

/**
 * The instruction videos of the driver's settings; a tap marks the video as seen and plays it
 * (FunctionRefAdapter 20).
 */
class VideoInstructionsActivity : BaseActivity(3) {

    /** The views of the screen. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val list: RecyclerView,
    )

    lateinit var binding: Views

    val videoInstructionInteractor =
        VideoInstructionInteractor(AppComponentHolder.appComponent.cryptoProvider.get() as PultSettings)

    private var adapter: MixedItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_video_instructions, null, false)
        binding = Views(
            root,
            root.findViewById<View>(R.id.toolbar) as MaterialToolbar,
            root.findViewById<View>(R.id.video_instructions_list) as RecyclerView,
        )
        setContentView(root)
        AppUtils.logActivityScreen(this, "VideoInstructionsActivity")
        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingFunction(this, 8))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.profile_menu_video_instructions)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val repository = videoInstructionInteractor.videoRepository
        val videos = videoInstructionInteractor.videos()
            .filterIsInstance<FileGroupConfig>()
            .map { VideoWithUri(it, repository.uriFor(it.fileName)) }
        adapter = MixedItemAdapter(this, FunctionRefAdapter(this, 20))
        adapter?.items?.addAll(videos)
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
