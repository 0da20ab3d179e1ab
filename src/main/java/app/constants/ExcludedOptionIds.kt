package app.constants

/**
 * Order option ids that the settings parser drops (ApiResponseParser.parseSettings): options the
 * server lists that no screen of the app shows or lets the driver pick. No such id is named in
 * the code, so the set starts empty and every option the server sends reaches the settings.
 */
object ExcludedOptionIds {

    @JvmField
    val ids: Set<Int> = emptySet()
}
