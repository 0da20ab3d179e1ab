package w7

/**
 * Where reactive work runs (a scheduler). Only the type is used here: the callables that
 * supply one are checked for a null result.
 */
abstract class m_2
