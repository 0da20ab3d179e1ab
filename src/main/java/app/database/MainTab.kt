package app.database

/** One track of a media extractor's output, which receives that track's samples. */
interface MainTab
