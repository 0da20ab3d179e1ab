package sa

/**
 * What a [ru.seltetia.android.pult.ui.view.color_seekbar.ColorizedSeekBar] is told its value
 * changes through. The seek bar keeps the listener to find the screen behind it and changes that
 * screen's dialog text itself, so the listener declares nothing of its own.
 */
interface SeekBarValueListener
