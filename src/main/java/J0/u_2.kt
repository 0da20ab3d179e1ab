package J0

/** A scrolling target that flings by a velocity, stops its fling and reports its scroll factor. */
interface u_2 {

    fun N(velocityY: Float): Boolean

    fun W(): Float

    fun Z()
}
