/*
 * Checked exception whose message is the given text followed by ", frames: " and the scope's frame
 * trace. The second constructor also keeps the cause.
 */
package bundle;

import app.form.AppHelpers;

public class BundleException extends Exception {
    public BundleException(String str, BundleScope bundleScope) {
        super(AppHelpers.concatStrings(str, ", frames: ").append(bundleScope.describeFrames()).toString());
    }

    public BundleException(String str, BundleScope bundleScope, Exception exc) {
        super(AppHelpers.concatStrings(str, ", frames: ").append(bundleScope.describeFrames()).toString(), exc);
    }
}
