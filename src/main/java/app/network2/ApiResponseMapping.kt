package app.network2

import app.state2.ApiResponse

/** Hands this response to [func] and returns what it makes of it. */
fun <T> ApiResponse.applyTo(func: (ApiResponse) -> T): T = func(this)
