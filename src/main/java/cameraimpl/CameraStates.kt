package cameraimpl

/** The code of each camera state: 1 closing, 4 releasing, 5 reopen required, 6 reopening. */
object CameraStates {
    fun index(state: Camera2Impl.State): Int = state.ordinal
}
