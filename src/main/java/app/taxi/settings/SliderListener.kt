/*
 * On every slider move, from the user or not, shows the formatted radius in the fragment's title
 * when its binding exists. It then stores the radius in presenter state and forwards it to the
 * view state.
 */
package app.taxi.settings

import com.google.android.material.slider.Slider
import app.util4.FormatUtils
import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiFragmentV2

class SliderListener(val fragment: APSettTaxiFragmentV2) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        val sliderView = slider as Slider
        fragment.binding?.titleText?.let {
            it.text = FormatUtils.formatDistanceWithPrecision(
                    sliderView.context,
                    value.toInt(),
                    fragment.sliderPrecision
            )
        }

        with(fragment.createPresenter()) {
            // toInt truncates: 2.9 is stored as 2, while setRadiusValue still gets 2.9.
            state.currentRadius = value.toInt()
            viewState.setRadiusValue(value)
        }
    }
}
