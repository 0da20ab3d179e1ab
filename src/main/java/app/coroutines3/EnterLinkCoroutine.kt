/*
 * Resolves a country code from the activity and, the first time a non-empty code is found, looks
 * it up in CountryRegistry and shows the match as a popup on the login view. The shared BooleanRef
 * flag makes this a one-shot for every run that holds the same ref.
 */
package app.coroutines3

import app.phonemask.format.CountryRegistry
import encoding.CountryProvider
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter
import ru.seltetia.android.pult.ui.activity.EnterActivity

internal class EnterLinkCoroutine(
    private val activity: EnterActivity,
    private val linkLoaded: Ref.BooleanRef,
    private val presenter: EnterPresenter
) : suspend (CoroutineScope) -> Unit {

    /** The form the login screen launches: the continuation argument is not used. */
    constructor(
        activity: EnterActivity,
        linkLoaded: Ref.BooleanRef,
        presenter: EnterPresenter,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
    ) : this(activity, linkLoaded, presenter)

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val country = CountryProvider.resolveCountry(activity)
        // The flag is set before the registry lookup, so a code with no match still stops later
        // runs from trying again.
        if (!linkLoaded.element && country != null && country.isNotEmpty()) {
            linkLoaded.element = true
            val loadedCountry = CountryRegistry.findByIsoCode(country)
            if (loadedCountry != null) {
                presenter.viewState.showPopup(loadedCountry)
            }
        }
    }
}
