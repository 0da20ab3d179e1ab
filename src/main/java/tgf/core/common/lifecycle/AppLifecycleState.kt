package tgf.core.common.lifecycle

/** Whether the app is in front of the user or in the background. */
enum class AppLifecycleState {
    FOREGROUND,
    BACKGROUND
}
