/*
 * Holds one StringViewCommand, returned for ProviderCallable's default kind.
 */
package app.provider;

import app.common.StringViewCommand;

public abstract class ModelHolder {
    public static final StringViewCommand instance = new StringViewCommand();
}
