package m7

/** The headers a call is started with (passed on, not read here). */
interface b0_2
