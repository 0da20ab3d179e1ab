/*
 * Handles the minus and plus buttons of a pool order price dialog. Mode 0 subtracts the dialog's
 * step from the current price, and any other mode adds it. Nothing happens when the input view is
 * null.
 */
package app.dialogs;

import android.view.View;

import tgf.core.view.text.DigitInputEditText;

public final class PriceStepClickListener implements View.OnClickListener {
    public final int mode;
    public final PoolOrderPriceDialog dialog;

    public PriceStepClickListener(PoolOrderPriceDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PoolOrderPriceDialog poolDialog;

        switch (this.mode) {
            case 0:
                DigitInputEditText priceInput = dialog.priceInput;
                if (priceInput != null) {
                    poolDialog = dialog;
                    // The step is negated, so with step 50 and price 300 the price becomes 250.
                    int increment = -poolDialog.step;
                    int currentValue = priceInput.getPrice();
                    // A price of -1 from getPrice() leaves the field unchanged instead of stepping
                    // from -1.
                    if (currentValue != -1) {
                        priceInput.setPrice(currentValue + increment);
                    }
                }

                return;
            default:
                DigitInputEditText priceInput2 = dialog.priceInput;
                if (priceInput2 != null) {
                    poolDialog = dialog;
                    int increment2 = poolDialog.step;
                    int currentValue2 = priceInput2.getPrice();
                    if (currentValue2 != -1) {
                        priceInput2.setPrice(currentValue2 + increment2);
                    }
                }

        }

    }
}
