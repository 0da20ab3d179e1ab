package oa

/** Told when a sliding view settles into [state] at the offset [destination]. */
interface m_2 {
    fun k(state: Int, destination: Float)
}
