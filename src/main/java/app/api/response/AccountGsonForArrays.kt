package app.api.response

/** One account as the server sends it in the working and all lists of [WorkingAllResponse]. */
data class AccountGsonForArrays(
    val id: Long,
    val name: String
)
