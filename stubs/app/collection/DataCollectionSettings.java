// Stand-in for Firebase's data-collection config (internal to firebase-common), that
// ProviderFactory uses: whether data collection is on by default for one app.
package app.collection;

/** Filled in by ProviderFactory kind 1 from the app's preferences or manifest meta-data. */
public final class DataCollectionSettings {
    /** True when data collection is on by default. */
    public boolean enabled;
}
