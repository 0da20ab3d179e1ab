// Stand-in for Firebase In-App Messaging display's headless module (internal to the library), that
// di.ModuleProvider's types other than 0 and 1 read: holds the headless messaging instance it provides.
package datastore;

import details.DetailsView;

public final class DataStore {
    public final DetailsView detailsView;

    public DataStore(DetailsView detailsView) {
        this.detailsView = detailsView;
    }
}
