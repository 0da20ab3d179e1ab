/*
 * Provider that returns one of three values from the QrPayUtils module, chosen by type: its layout
 * config, its currency, or a LayoutInflater obtained from its application.
 */
package di;

import layout.ImageHolder;

import currency.Currency;

import android.app.Application;
import android.view.LayoutInflater;

import javax.inject.Provider;

import utils.MiscUtils;

public final class DeliverySpec implements Provider {
    public final int type;
    public final QrPayUtils module;

    public DeliverySpec(QrPayUtils ratecardMetadata, int type) {
        this.type = type;
        this.module = ratecardMetadata;
    }

    @Override
    public final Object get() {
        // Only 0 and 1 are matched; every other type, e.g. 2 or 9, yields the LayoutInflater.
        switch (type) {
            case 0:
                ImageHolder cardDefinition = module.layoutConfig;
                MiscUtils.checkNotNullProvided(cardDefinition);
                return cardDefinition;
            case 1:
                Currency currency = module.currency;
                MiscUtils.checkNotNullProvided(currency);
                return currency;
            default:
                Application application = module.application;
                // The system service is looked up again on each get(); this class does not cache
                // it.
                Object layoutInflater = application.getSystemService("layout_inflater");
                LayoutInflater layout = (LayoutInflater) layoutInflater;
                MiscUtils.checkNotNullProvided(layout);
                return layout;
        }
    }
}
