package V5

import L5.q_2

/** Callbacks of a shown in-app message. */
fun interface m_2 {
    fun f(dismissType: q_2)
}
