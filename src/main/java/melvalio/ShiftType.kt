package melvalio

/** What a paid shift's schedule limits; one enum serves both names. */
typealias ShiftType = ConditionType
