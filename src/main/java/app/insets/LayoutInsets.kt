package app.insets

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/** The space the system bars and a display cutout take from each edge of the layout. */
fun layoutInsets(insets: WindowInsetsCompat): Insets =
    insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
