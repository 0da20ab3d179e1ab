/*
 * Holds an item id and name, with a selected flag starting true.
 */
package app.coroutines3

// ── App-specific model ──────────────────────────────────────────────

class SelectableItem(@JvmField val id: Int, val name: String) {
    @JvmField var selected: Boolean = true
}
