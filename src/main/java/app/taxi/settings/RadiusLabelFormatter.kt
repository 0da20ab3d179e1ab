package app.taxi.settings

import android.view.LayoutInflater
import app.util4.FormatUtils
import com.google.android.material.slider.LabelFormatter
import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiFragmentV2

/**
 * The radius slider's label: the value as a distance, with as many fraction digits as the
 * fragment's current step calls for (see APSettTaxiFragmentV2.setColorSelection).
 */
class RadiusLabelFormatter(
    private val inflater: LayoutInflater,
    private val fragment: APSettTaxiFragmentV2
) : LabelFormatter {
    override fun getFormattedValue(value: Float): String =
        FormatUtils.formatDistanceWithPrecision(inflater.context, value.toInt(), fragment.sliderPrecision)
}
