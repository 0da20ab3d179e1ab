package work.scheduling

/**
 * Each instance creates its own new P2.q_2 as its result.
 */
class DefaultResult:Q2.z_2() {
   val result=P2.q_2()
}
