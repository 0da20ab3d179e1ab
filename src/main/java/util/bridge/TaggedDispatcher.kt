package util.bridge

/**
 * Hands work back to [target], the object that made it; [tag] says which of the target's jobs it
 * stands for. A geozone screen keeps one (tag 8) as the activity holder of its options sheet, so
 * the sheet's item handler (app.ui.dispatch.ActionDispatcher, kind 11) reaches the screen through
 * [activity].
 */
class TaggedDispatcher(val target: Any, val tag: Int) {

    /** The target as the activity that owns the work. */
    val activity: android.app.Activity
        get() = target as android.app.Activity
}
