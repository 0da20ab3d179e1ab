package widgets

/**
 * A screen that a [ru.seltetia.android.pult.ui.view.SegmentedView] hands its selections to. The
 * segmented view reaches the screen's reaction through a delayed task of its own, so the listener
 * declares nothing itself.
 */
interface SegmentSelectedListener
