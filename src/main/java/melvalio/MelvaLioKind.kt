package melvalio

/** The kind of a paid shift as the parser reads it from "t"; one enum serves both names. */
typealias MelvaLioKind = ConditionType
