package app.loading

/** How far a screen's data load has got. */
abstract class LoadState
