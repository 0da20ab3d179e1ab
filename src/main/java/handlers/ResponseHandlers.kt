package handlers

/**
 * The handlers the network clients hand every answer to. Registering and iterating are done
 * under the list's own lock.
 */
object ResponseHandlers {

    @JvmStatic
    val responseHandlers: MutableList<ResponseHandler> = ArrayList()
}
