package app.events

/** The sections of the order options list: car classes (option blocks) and options. */
enum class OptionCategory {
    CAR_CLASSES,
    OPTIONS,
}
