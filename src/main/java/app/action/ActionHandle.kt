package app.action

/** Something a tap sets off: MultiClickListener kind 4 calls [trigger] on click. */
interface ActionHandle {
    fun trigger()
}
