package app.settings3

/**
 * The rounding step that the server sets for a price rule ("ptr": i is the rule, r the step), as
 * SettingsEntity.quanetroRoundSett holds it.
 */
typealias QuanetroRoundSett = Int
