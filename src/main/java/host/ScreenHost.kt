package host

/** The object whose animated value an app.font.TypefaceCompatBase property reads and sets. */
interface ScreenHost
