// Stand-in for RxJava's trampoline scheduler (internal to the library), that app.provider.ProviderRegistry
// sets up between the io and the new-thread scheduler by reading value: one shared instance, made when
// the class is first touched.
package app.common;

import w7.m_2;

public final class CountryOrdinalMap extends m_2 {
    public static final CountryOrdinalMap instance = new CountryOrdinalMap();

    /** How many trampoline schedulers exist: 1 once the class is set up. Not a constant, so reading it sets the class up. */
    public static int value;

    static {
        value = 1;
    }
}
