package di;

import android.app.Application;

import currency.Currency;

import layout.ImageHolder;

/**
 * The module that DeliverySpec hands values out of: the layout of the message window, the
 * message's currency and the application its layout inflater comes from.
 */
public final class QrPayUtils {
    public final ImageHolder layoutConfig;
    public final Currency currency;
    public final Application application;

    public QrPayUtils(ImageHolder layoutConfig, Currency currency, Application application) {
        this.layoutConfig = layoutConfig;
        this.currency = currency;
        this.application = application;
    }
}
