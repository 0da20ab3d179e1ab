package apicalls

/** A server call that a coroutine sends and whose answer it hands back as is. */
interface ApiCall {
    suspend fun send(): Any?
}
