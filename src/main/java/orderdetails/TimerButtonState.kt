package orderdetails

/** What the order timer button offers: start, pause, or nothing more once the timer is done. */
enum class TimerButtonState {
    PLAY,
    PAUSE,
    DONE
}
