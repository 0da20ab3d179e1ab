package app.database

import media.Decoder

/** One track of a media extractor's output, which receives that track's samples. */
interface MainTab {
    /** Tells the track the format of the samples that follow. */
    fun addListener(format: Decoder)
}
