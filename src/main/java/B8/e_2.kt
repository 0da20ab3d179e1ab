package B8

/** Gives the crash reporter's current settings (passed on, not read here). */
interface e_2
