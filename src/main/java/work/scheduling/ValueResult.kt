package work.scheduling

/**
 * Carries a caller-supplied P2.t_2 as its result instead of a default one.
 */
class ValueResult(val result:P2.t_2):Q2.z_2()
