package app.events

/** The sections of the order options list: car classes, option groups, options and single opts. */
enum class OptionCategory {
    CAR_CLASSES,
    GROUP,
    OPTIONS,
    OPT,
}
