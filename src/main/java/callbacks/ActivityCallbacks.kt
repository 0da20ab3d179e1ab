package callbacks

/** Receives the text of the SMS the SMS retriever caught, to take the login code from it. */
interface ActivityCallbacks {
    fun fillActivationCode(text: String)
}
