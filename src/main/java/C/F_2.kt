package C

import java.util.concurrent.atomic.AtomicReference

/**
 * Holds a value waiting to be applied in [p]; [C] is the value applied now and [F] applies the
 * waiting one.
 */
interface F_2 {

    val p: AtomicReference<Any?>

    fun C(): Int

    fun F()
}
