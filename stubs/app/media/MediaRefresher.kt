// Stand-in for the part of a library's player UI that redraws the media state (internal to the
// library): SwitchRunnable kind 23 asks it to refresh.
package app.media

interface MediaRefresher {
    fun refresh()
}
