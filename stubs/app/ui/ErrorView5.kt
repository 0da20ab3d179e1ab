// Stand-in for a library view that shows an error state (internal to the library):
// SwitchRunnable kind 26 asks it to update.
package app.ui

interface ErrorView5 {
    fun update()
}
