package listeners

import android.app.Dialog
import android.view.View
import app.support.TaggedAdapter

/**
 * The close button of the holiday decor dialog that a [TaggedAdapter] built for the main screen:
 * the dialog can't be cancelled otherwise, so this is how it goes away. The kind is kept for its
 * caller.
 */
class ActionClickListener(val owner: TaggedAdapter, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        (owner.target as? Dialog)?.dismiss()
    }
}
