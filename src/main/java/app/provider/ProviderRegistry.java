package app.provider;

import app.common.CountryOrdinalMap;

import app.component.AppComponent2;

import app.startup.AndroidUtils;

public abstract class ProviderRegistry {
    public static final AppComponent2 primary;
    public static final AppComponent2 secondary;

    static {
        // Results for kinds 3 and 2 are discarded; what they still fix is the order in which each
        // holder is first touched.
        AndroidUtils.callNonNull(new ProviderCallable(3));
        primary = AndroidUtils.callNonNull(new ProviderCallable(0));
        secondary = AndroidUtils.callNonNull(new ProviderCallable(1));
        // reading the field makes sure the class is initialized at this point
        int i = CountryOrdinalMap.value;
        AndroidUtils.callNonNull(new ProviderCallable(2));
    }
}
