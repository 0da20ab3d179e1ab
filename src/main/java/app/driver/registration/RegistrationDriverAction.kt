package app.driver.registration

import app.crypto.CryptoUtils
import io.appmetrica.analytics.AppMetrica
import org.json.JSONObject
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationDriverPresenter

/**
 * Each instance is a callback whose effect is fixed by the step given at construction, and each
 * call drives the presenter's view state for that step.
 */
class RegistrationDriverAction(
    private val presenter: RegistrationDriverPresenter,
    private val step: Int
) : suspend (Any?) -> Unit {

    override suspend fun invoke(value: Any?) {
        when (step) {
            0 -> presenter.viewState.showFullscreenProgress()

            1 -> {
                presenter.viewState.hideFullscreenProgress()
                presenter.viewState.showSendApplicationError()
            }

            2 -> {
                presenter.viewState.hideFullscreenProgress()
            }

            3 -> {
                presenter.viewState.showFormState(presenter.registrationStatus)
                presenter.viewState.showApplicationSent()

                val cityString = presenter.dataHolder.preferences.cityId
                // A null phone is treated as empty, so the event is keyed by "N/A" instead of a
                // hash.
                val mobileString = presenter.dataHolder.preferences.phone ?: ""

                try {
                    val mobileStringMd5 = if (mobileString.isEmpty()) {
                        "N/A"
                    } else {
                        CryptoUtils.md5Hex(mobileString)
                    }

                    val driverObject = JSONObject()
                    driverObject.put("city", cityString)
                    driverObject.put("phone", mobileStringMd5)
                    driverObject.put("id", "")

                    // The outer object has a single key, the hashed phone, mapping to
                    // driverObject, e.g. {"<hash>": {"city": …, "phone": "<hash>", "id": ""}}.
                    val eventString = JSONObject()
                        .put(mobileStringMd5, driverObject)
                        .toString()

                    // Any exception from hashing, JSON building or reporting is swallowed, so the
                    // success state shown above stays on screen.
                    AppMetrica.reportEvent("New driver", eventString)
                } catch (e: Exception) {
                    // Ignore Metrica errors
                }
            }

            4 -> presenter.viewState.showSendApplicationError()

            else -> {
                // Any step outside 0–4 acts as a countdown tick for the code-request timer.
                val nowInMillis = System.currentTimeMillis()
                // Integer division truncates, so 2,500 ms elapsed counts as 2 seconds.
                val diffInSeconds = (nowInMillis - presenter.lastCodeRequestTime) / 1_000L

                // Once elapsed time reaches the timeout, the button is re-enabled and timerJob, if
                // set, is cancelled.
                if (diffInSeconds >= presenter.codeTimeout) {
                    presenter.viewState.enableRequestCodeButton()
                    presenter.timerJob?.cancel()
                } else {
                    // Shows the seconds left, e.g. a timeout of 60 with 2 elapsed shows 58.
                    presenter.viewState.showApplicationId(presenter.codeTimeout - diffInSeconds)
                }
            }
        }
    }
}
