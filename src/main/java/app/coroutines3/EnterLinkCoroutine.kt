package app.coroutines3

import app.phonemask.format.CountryRegistry
import encoding.CountryProvider
import kotlin.jvm.internal.Ref
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter
import ru.seltetia.android.pult.ui.activity.EnterActivity

internal class EnterLinkCoroutine(
    private val activity: EnterActivity,
    private val linkLoaded: Ref.BooleanRef,
    private val presenter: EnterPresenter
) {
    suspend fun load() {
        val country = CountryProvider.resolveCountry(activity)
        // The flag is set before the registry lookup, so a country code the registry doesn't know
        // still stops later calls from trying again. Null or empty codes leave the flag unset.
        if (!linkLoaded.element && country != null && country.isNotEmpty()) {
            linkLoaded.element = true
            val loadedCountry = CountryRegistry.findByIsoCode(country)
            if (loadedCountry != null) {
                presenter.viewState.showPopup(loadedCountry)
            }
        }
    }
}
