/*
 * Holds one DateField, which ProviderCallable kind 2 returns.
 */
package app.provider;

import app.common.DateField;

public abstract class ServiceHolder {
    public static final DateField instance = new DateField();
}
