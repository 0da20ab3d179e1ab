package createorder

/** The order was saved on the server. */
object OrderSaved

/** Saving the order failed; [message] is the server's text, if it sent one. */
class OrderError(val message: String?)
