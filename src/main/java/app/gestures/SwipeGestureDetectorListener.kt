package app.gestures

/** Told of each swipe the gesture detector recognizes, with its direction. */
fun interface SwipeGestureDetectorListener {
    fun onSwipe(direction: SwipeDirection)
}
