package app.provider;

import app.common.CountryOrdinalMap;

import w7.m_2;

import app.startup.AndroidUtils;

public abstract class ProviderRegistry {
    public static final m_2 primary;
    public static final m_2 secondary;

    static {
        // Results for kinds 3 and 2 are discarded; what they still fix is the order in which each
        // holder is first touched.
        AndroidUtils.Companion.nonNull(new ProviderCallable(3));
        primary = AndroidUtils.Companion.nonNull(new ProviderCallable(0));
        secondary = AndroidUtils.Companion.nonNull(new ProviderCallable(1));
        // reading the field makes sure the class is initialized at this point
        int i = CountryOrdinalMap.value;
        AndroidUtils.Companion.nonNull(new ProviderCallable(2));
    }
}
