package windowinsets

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/** The space the status and navigation bars take from each edge. */
fun WindowInsetsCompat.barInsets(): Insets = getInsets(WindowInsetsCompat.Type.systemBars())

/**
 * The space content must keep free: the system bars, or the keyboard where it is taller, so
 * fields stay above an open keyboard.
 */
fun WindowInsetsCompat.contentInsets(): Insets =
    getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
