/*
 * A Kotlin no-argument function whose result depends on kind. Kind 1 returns a list of five colour
 * values resolved against the stored context. Kind 0 and every other value start
 * SelectionSettingsActivity from that context and return Unit.
 */
package app.mainprofile;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.ui.screens.ap_settings.SelectionSettingsActivity;
import ru.seltetia.android.pult.ui.view.K2CoefficientView;
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView;

import colors.ColorResolver;

public final class SettingsAction implements Function0 {
    public final int kind;
    public final Context context;

    public SettingsAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        // The default branch behaves like kind 0, so kind 2 or -3 also opens the settings screen.
        switch (kind) {
            case 0:
                context.startActivity(new Intent(context, SelectionSettingsActivity.class));
                return Unit.INSTANCE;
            case 1:
                int defaultIndex = K2CoefficientView.DEFAULT_INDEX;
                // The list keeps the order of the five resolve calls below.
                return CollectionsKt.listOf(new Integer[]{
                        ColorResolver.resolveColor(context, 2131099992),
                        ColorResolver.resolveColor(context, 2131099993),
                        ColorResolver.resolveColor(context, 2131099994),
                        ColorResolver.resolveColor(context, 2131099995),
                        ColorResolver.resolveColor(context, 2131099996)
                });
            default:
                int unset = WorkStatusView.UNSET;
                context.startActivity(new Intent(context, SelectionSettingsActivity.class));
                return Unit.INSTANCE;
        }
    }
}
