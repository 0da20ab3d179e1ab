package app.planning

/**
 * The level of the driver's motivation, highest first: the motivation screen shows the picture and
 * the title of the step by the level's position (STEP_5 the top one, STEP_1 the first).
 */
enum class MotivationLevel {
    STEP_5,
    STEP_4,
    STEP_3,
    STEP_2,
    STEP_1,
}
