/*
 * No-argument function returning the activity's viewModelStore when kind is 0, and its
 * defaultViewModelCreationExtras for any other kind.
 */
package heatmap

import kotlin.jvm.internal.Lambda

import ru.seltetia.android.pult.ui.screens.heatmaps.HeatMapsActivity

public class HeatMapsActivityLambda(
    @JvmField val activity: HeatMapsActivity,
    @JvmField val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    public override fun invoke(): Any =
        if (kind == 0) {
            activity.viewModelStore
        } else {
            activity.defaultViewModelCreationExtras
        }
}
