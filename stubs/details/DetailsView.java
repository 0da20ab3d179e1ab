// Stand-in for Firebase In-App Messaging's headless messaging instance (not served here), that
// di.ModuleProvider hands out of a datastore.DataStore module; nothing here calls into it.
package details;

public interface DetailsView {
}
