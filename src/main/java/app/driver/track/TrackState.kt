package app.driver.track

/** The tracking state [OrderTimerHelper] last recorded; UNKNOWN until one is set. */
enum class TrackState {
    UNKNOWN,
}
