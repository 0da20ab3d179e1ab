// Stand-in for a page indicator's pending state, kept under the name its caller uses (the
// indicator library posts a Runnable that applies a new selection and page count, then redraws
// once): holds the selected page and the page count, and update() hands both to the view that
// draws them. Own code, written from its caller app.ui.update.UpdateTask kind 0.
package app.ui.update

class ChatAdapter(private val onUpdate: (selectedPosition: Int, itemCount: Int) -> Unit) {

    var selectedPosition: Int = -1

    var itemCount: Int = 0

    fun update() {
        onUpdate(selectedPosition, itemCount)
    }
}
