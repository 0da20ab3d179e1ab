package app.form

import android.content.Context
import app.maps.util.AppType
import app.ui.binding.PreferencesStore
import app.ui.insets.InsetsPaddingFunction

/**
 * Car sign-up form. RegistrationAutoPresenter appends the fields for the city type itself; the
 * constructor arguments go to FormModel unchanged.
 */
class RegistrationForm(
    service: AppType,
    context: Context,
    dataHolder: PreferencesStore,
    redraw_required: () -> Unit,
    listener: InsetsPaddingFunction?,
) : FormModel(
    service,
    context,
    dataHolder,
    redraw_required,
    listener,
) {
    companion object {
        /**
         * The city types, by enum ordinal, that RegistrationAutoPresenter.updateForm builds fields
         * for. Any other city type can register a car only through the operator.
         */
        private val supportedOrdinals = setOf(
            8, 10, 12, 14, 15, 16, 17, 21, 23, 28, 29, 33, 34, 40, 41, 43, 44, 45, 46, 47, 52, 54, 55, 57, 58,
        )

        @JvmField
        val supportedCityTypes: List<AppType> = AppType.values().filter { it.ordinal in supportedOrdinals }
    }
}
