package app.messages

import android.view.View

/**
 * Click listener of the layer picker's closing views: kind 0 is the picker's backdrop, kind 1 its
 * cancel button. Either click closes the picker without changing the layer.
 */
class ChatAdapter(
    private val fragment: SelectLayerFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0, 1 -> fragment.dismiss()
        }
    }
}
