package closeorder

import app.data.error.TitledBase

/** The payment check before closing an order failed: the bank card hold returned [error]. */
class PaymentCheckError(val error: TitledBase?)
