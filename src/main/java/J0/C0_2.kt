package J0

/** Window insets as read by J0.d0_2 listeners: the three inset values a(), b() and c(). */
interface C0_2 {

    fun a(): Int

    fun b(): Int

    fun c(): Int
}
