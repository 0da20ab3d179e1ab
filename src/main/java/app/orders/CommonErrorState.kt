package app.orders

/** Why a screen shows its error state: the service was stopped, or it is switched off. */
enum class CommonErrorState {
    STOPPED,
    DISABLED
}
