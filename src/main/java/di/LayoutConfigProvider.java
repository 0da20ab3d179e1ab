/*
 * Builds ImageHolder window layouts sized against the device screen, picking one of several fixed
 * presets by type. Each get() asks the AuthDriverState for fresh DisplayMetrics, so the pixel caps
 * follow the current display. Types 0 and 1 give the same top-anchored preset, and types 2, 3, 5
 * and 6 are centered presets with their own ratios. Type 4 and every unmatched type share one
 * centered preset. Every branch returns a new ImageHolder, so no instance is shared between calls.
 */
package di;

import android.util.DisplayMetrics;

import android.view.Gravity;
import layout.ImageHolder;

import modules.AppModule;

import javax.inject.Provider;

public final class LayoutConfigProvider implements Provider {
    public final int type;
    /**
     * Source of the screen size that scales each preset's pixel caps.
     */
    public final AuthDriverState metricsProvider;

    public LayoutConfigProvider(AppModule AppModule, AuthDriverState authDriverState, int type) {
        this.type = type;
        this.metricsProvider = authDriverState;
    }


    @Override
    public final Object get() {
        // Any type outside 0 to 6, negatives included, falls to the default branch.
        switch (type) {
            case 0:
                // Top-anchored preset capped at half the screen height and 90% of its width; the
                // (int) cast truncates, so a 1081 px tall screen gives maxHeightPx 540, not 540.5.
                DisplayMetrics displayMetricsBanner = (DisplayMetrics) this.metricsProvider.get();
                ImageHolder cardDefinitionDrag = new ImageHolder();
                cardDefinitionDrag.heightWeight = 0.3f;
                cardDefinitionDrag.widthWeight = 0.3f;
                cardDefinitionDrag.maxHeightPx = (int) (displayMetricsBanner.heightPixels * 0.5f);
                cardDefinitionDrag.maxWidthPx = (int) (displayMetricsBanner.widthPixels * 0.9f);
                cardDefinitionDrag.gravity = Gravity.TOP;
                cardDefinitionDrag.windowFlags = 65824;
                cardDefinitionDrag.windowWidth = -1;
                cardDefinitionDrag.windowHeight = -2;
                // Only the top-anchored presets of types 0 and 1 turn on background, animation and
                // auto-dismiss; every centered preset sets all three false.
                cardDefinitionDrag.backgroundEnabled = true;
                cardDefinitionDrag.animate = true;
                cardDefinitionDrag.autoDismiss = true;
                return cardDefinitionDrag;
            // Field for field identical to type 0, so an edit to one preset does not carry over to
            // the other.
            case 1:
                DisplayMetrics displayMetricsAccountChek = (DisplayMetrics) this.metricsProvider.get();
                ImageHolder templateCard = new ImageHolder();
                templateCard.heightWeight = 0.3f;
                templateCard.widthWeight = 0.3f;
                templateCard.maxHeightPx = (int) (displayMetricsAccountChek.heightPixels * 0.5f);
                templateCard.maxWidthPx = (int) (displayMetricsAccountChek.widthPixels * 0.9f);
                templateCard.gravity = Gravity.TOP;
                templateCard.windowFlags = 65824;
                templateCard.windowWidth = -1;
                templateCard.windowHeight = -2;
                templateCard.backgroundEnabled = true;
                templateCard.animate = true;
                templateCard.autoDismiss = true;
                return templateCard;
            // Centered preset using the full screen width and 80% of the height with weights 0.5
            // by 1.0; windowFlags 327970 is shared only with type 3.
            case 2:
                DisplayMetrics displayMetrics = (DisplayMetrics) this.metricsProvider.get();
                ImageHolder cartItemsView = new ImageHolder();
                // Multiplies in double and then truncates, e.g. a 2400 px tall screen gives 1920.
                cartItemsView.maxHeightPx = (int) ((double) displayMetrics.heightPixels * 0.8);
                cartItemsView.maxWidthPx = (int) ((double) displayMetrics.widthPixels);
                cartItemsView.heightWeight = 0.5f;
                cartItemsView.widthWeight = 1.0f;
                cartItemsView.gravity = Gravity.CENTER;
                cartItemsView.windowFlags = 327970;
                cartItemsView.windowWidth = -2;
                cartItemsView.windowHeight = -2;
                cartItemsView.backgroundEnabled = false;
                cartItemsView.animate = false;
                cartItemsView.autoDismiss = false;
                return cartItemsView;
            // Same 80% height cap as type 2 but 70% of the width, e.g. 756 px on a 1080 px wide
            // screen, with weights 1.0 by 0.6.
            case 3:
                DisplayMetrics displayMetricsFormValidationView = (DisplayMetrics) this.metricsProvider.get();
                ImageHolder formValidationView = new ImageHolder();
                formValidationView.maxHeightPx = (int) ((double) displayMetricsFormValidationView.heightPixels * 0.8);
                formValidationView.maxWidthPx = (int) (displayMetricsFormValidationView.widthPixels * 0.7f);
                formValidationView.heightWeight = 1.0f;
                formValidationView.widthWeight = 0.6f;
                formValidationView.gravity = Gravity.CENTER;
                formValidationView.windowFlags = 327970;
                formValidationView.windowWidth = -2;
                formValidationView.windowHeight = -2;
                formValidationView.backgroundEnabled = false;
                formValidationView.animate = false;
                formValidationView.autoDismiss = false;
                return formValidationView;
            // Centered preset capped at 90% of each dimension with weights 0.8; the default branch
            // repeats it exactly, so the two stay alike only if both are edited.
            case 4:
                DisplayMetrics displayMetricsQuickScrollBar = (DisplayMetrics) this.metricsProvider.get();
                ImageHolder quickScrollBar = new ImageHolder();
                quickScrollBar.maxHeightPx = (int) (displayMetricsQuickScrollBar.heightPixels * 0.9f);
                quickScrollBar.maxWidthPx = (int) (displayMetricsQuickScrollBar.widthPixels * 0.9f);
                quickScrollBar.heightWeight = 0.8f;
                quickScrollBar.widthWeight = 0.8f;
                quickScrollBar.gravity = Gravity.CENTER;
                quickScrollBar.windowFlags = 327938;
                quickScrollBar.windowWidth = -2;
                quickScrollBar.windowHeight = -2;
                quickScrollBar.backgroundEnabled = false;
                quickScrollBar.animate = false;
                quickScrollBar.autoDismiss = false;
                return quickScrollBar;
            // Full-width, 80%-height caps like type 2, but height weight 0.4, windowFlags 327938
            // and -1 for both windowWidth and windowHeight where type 2 uses -2.
            case 5:
                DisplayMetrics displayMetricsNumberKeyboardInput = (DisplayMetrics) this.metricsProvider.get();
                ImageHolder numberKeyboardInput = new ImageHolder();
                numberKeyboardInput.maxHeightPx = (int) ((double) displayMetricsNumberKeyboardInput.heightPixels * 0.8);
                numberKeyboardInput.maxWidthPx = (int) ((double) displayMetricsNumberKeyboardInput.widthPixels);
                numberKeyboardInput.heightWeight = 0.4f;
                numberKeyboardInput.widthWeight = 1.0f;
                numberKeyboardInput.gravity = Gravity.CENTER;
                numberKeyboardInput.windowFlags = 327938;
                numberKeyboardInput.windowWidth = -1;
                numberKeyboardInput.windowHeight = -1;
                numberKeyboardInput.backgroundEnabled = false;
                numberKeyboardInput.animate = false;
                numberKeyboardInput.autoDismiss = false;
                return numberKeyboardInput;
            // Caps match type 3, 80% of the height and 70% of the width, while the weights are 0.9
            // by 0.6 and windowWidth is -1.
            case 6:
                DisplayMetrics displayMetricsRateChartView = (DisplayMetrics) this.metricsProvider.get();
                ImageHolder formValstepRateView = new ImageHolder();
                formValstepRateView.maxHeightPx = (int) ((double) displayMetricsRateChartView.heightPixels * 0.8);
                formValstepRateView.maxWidthPx = (int) (displayMetricsRateChartView.widthPixels * 0.7f);
                formValstepRateView.heightWeight = 0.9f;
                formValstepRateView.widthWeight = 0.6f;
                formValstepRateView.gravity = Gravity.CENTER;
                formValstepRateView.windowFlags = 327938;
                formValstepRateView.windowWidth = -1;
                formValstepRateView.windowHeight = -2;
                formValstepRateView.backgroundEnabled = false;
                formValstepRateView.animate = false;
                formValstepRateView.autoDismiss = false;
                return formValstepRateView;
            // Serves every unmatched type, e.g. 7 or -1, with the same values as type 4.
            default:
                DisplayMetrics displayMetricsChartView = (DisplayMetrics) this.metricsProvider.get();
                ImageHolder ImageHolder = new ImageHolder();
                ImageHolder.maxHeightPx = (int) (displayMetricsChartView.heightPixels * 0.9f);
                ImageHolder.maxWidthPx = (int) (displayMetricsChartView.widthPixels * 0.9f);
                ImageHolder.heightWeight = 0.8f;
                ImageHolder.widthWeight = 0.8f;
                ImageHolder.gravity = Gravity.CENTER;
                ImageHolder.windowFlags = 327938;
                ImageHolder.windowWidth = -2;
                ImageHolder.windowHeight = -2;
                ImageHolder.backgroundEnabled = false;
                ImageHolder.animate = false;
                ImageHolder.autoDismiss = false;
                return ImageHolder;
        }
    }
}
