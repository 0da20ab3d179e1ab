package widgets

/**
 * A screen that a [ru.seltetia.android.pult.ui.view.WeekSelectorView] tells about the chosen
 * week. The selector hands the week to the statistics screen behind the listener itself, so the
 * listener declares nothing of its own.
 */
interface OnWeekChangedListener
