package melvalio

/** How a paid shift product is scheduled; one enum serves both names. */
typealias ScheduleRate = ConditionType
