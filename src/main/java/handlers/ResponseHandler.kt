package handlers

import app.state2.ApiResponse

/** Sees every answer of the server calls, after the caller's own handling. */
interface ResponseHandler {
    /** Called with the answer to a query call. */
    fun onQueryResponse(response: ApiResponse)

    /** Called with the answer to a request call. */
    fun onRequestResponse(response: ApiResponse)
}
