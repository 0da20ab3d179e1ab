package app.startup2

import ru.seltetia.android.pult.application.PultApp

/**
 * Id 0 completes a pending in-app update; any other id refreshes the messaging token.
 */
class StartupCoroutine(private val id: Int, private val app: PultApp) {
    suspend fun run() {
        if (id == 0) {
            app.inAppUpdateManager.completeUpdate()
        } else {
            // Fetch failures of any kind are swallowed so startup continues.
            try {
                val token: String? = app.messagingRepository.fetchToken()
                if (token != null) {
                    app.messagingProcessor.onNewToken(token)
                }
            } catch (e: Throwable) {
                // Ignore
            }
        }
    }
}
