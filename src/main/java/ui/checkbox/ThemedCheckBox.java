/*
 * Checkbox that, while the material flag is on, tints its button from theme attributes resolved on
 * the view. Checked uses the activated color; the other states use the on-surface color. Each is
 * blended over the surface color. The tint list is built on first use and cached, so later theme
 * changes don't rebuild it.
 */
package ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import utils.MiscUtils;

import androidx.appcompat.widget.AppCompatCheckBox;

public final class ThemedCheckBox
extends AppCompatCheckBox {
    // enabled+checked, enabled+unchecked, disabled+checked, disabled+unchecked
    public static final int[][] STATE_SETS = new int[][]{new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};
    public boolean useMaterialThemeColors;
    public ColorStateList tintList;

    public ThemedCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the tint on attach when the flag is set but the button tint was cleared.
        if (this.useMaterialThemeColors && this.getButtonTintList() == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            this.setButtonTintList(this.getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes the tint but keeps the cached list for reuse.
            this.setButtonTintList(null);
        }
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int[] colors = new int[4];
            int checkedColor = MiscUtils.resolveViewColor(this, com.google.android.material.R.attr.colorControlActivated);
            int uncheckedColor = MiscUtils.resolveViewColor(this, com.google.android.material.R.attr.colorOnSurface);
            int baseColor = MiscUtils.resolveViewColor(this, com.google.android.material.R.attr.colorSurface);
            // The colors follow the STATE_SETS row order. The blend fractions are 1.0 for checked,
            // 0.54 for enabled unchecked, and 0.38 for both disabled states, so disabled checked
            // and unchecked look alike.
            colors[0] = MiscUtils.blendColor(baseColor, 1.0f, checkedColor);
            colors[1] = MiscUtils.blendColor(baseColor, 0.54f, uncheckedColor);
            colors[2] = MiscUtils.blendColor(baseColor, 0.38f, uncheckedColor);
            colors[3] = MiscUtils.blendColor(baseColor, 0.38f, uncheckedColor);
            this.tintList = new ColorStateList(STATE_SETS, colors);
        }
        return this.tintList;
    }

}
