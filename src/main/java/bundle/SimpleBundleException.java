/*
 * Concrete BundleException that carries only a message and the frame trace, without a cause.
 */
package bundle;

public final class SimpleBundleException extends BundleException {
    public SimpleBundleException(String str, BundleScope bundleScope) {
        super(str, bundleScope);
    }
}
