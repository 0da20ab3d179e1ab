package app.torderel

import app.dispatch.AndroidCompatUtils
import java.util.Calendar

// Screen states of the inspection screen besides the photo list (TordeRelListState).

/** The templates are being loaded. */
class DeliverySpec : AndroidCompatUtils()

/**
 * The inspection is allowed or waits for review: no photos to take; [deadline] is the next
 * inspection date while it is still ahead.
 */
class BookOrderView(val deadline: Calendar?) : AndroidCompatUtils()

/** The driver is blocked until the inspection is passed and the server sent no templates. */
class Currency(val deadline: Calendar?) : AndroidCompatUtils()

/** Loading failed; the screen offers to load again. */
class EmptyState : AndroidCompatUtils()
