package app.database

/**
 * Where a media extractor puts what it finds: a track output for each track id and type, the
 * stream's seek information, and the end of the track list.
 */
interface StringViewCommand {
    fun createTrack(i: Int, i1: Int): MainTab

    fun onTrackUpdated(b: ClearEvent)

    fun throwUnsupported()
}
