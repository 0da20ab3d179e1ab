// Stands in for Material Components' MaterialSwitch (com.google.android.material 1.7 and later).
// The build stays on Material 1.4.0, the last release whose resources Debian's aapt 1 reads, and
// that release has no MaterialSwitch: this one is the switch that 1.4.0 does have, under the
// newer name, so layouts and code that name it get a working Material switch.
package com.google.android.material.materialswitch

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.switchmaterial.SwitchMaterial

open class MaterialSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle
) : SwitchMaterial(context, attrs, defStyleAttr)
