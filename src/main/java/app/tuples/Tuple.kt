package app.tuples

/** Two values handed on together, such as a download request and the file it is saved to. */
typealias Tuple = Pair<Any?, Any?>
