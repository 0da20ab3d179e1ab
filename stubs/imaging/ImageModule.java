// Stand-in for Firebase In-App Messaging display's Glide module (internal to the library), that
// di.ModuleProvider's type 1 is built from: Glide's RequestManager comes from the Application alone, so
// the module holds no state.
package imaging;

public final class ImageModule {
}
