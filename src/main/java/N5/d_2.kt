package N5

/**
 * An in-app message that is being shown: [f] is the message and [h] the display that shows it.
 */
interface d_2 {

    val f: Any?

    val h: Display

    interface Display {

        /** The message being shown, or null. */
        var j: Any?

        /** The callbacks of the message being shown (a V5.m_2), or null. */
        var k: Any?

        /** Removes the message's view from the screen. */
        fun c(message: Any?)
    }
}
