package p5

import android.os.Bundle

/** Receives analytics events: [name] with its [params]. */
interface b_2 {
    fun f(params: Bundle?, name: String?)
}
