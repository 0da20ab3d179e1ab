package E

/** The lock object that guards a holder's state. */
class d_2(@JvmField val a: Any)
