package app.closeorder

import app.data.error.TitledBase

/** The card hold before closing an order failed; [title] is the server's error, if it sent one. */
data class HoldCardError(val title: TitledBase?)
