/*
 * Keeps a NamedOption, imported here as Option, in a public property.
 */
package app.mainprofile

import app.settings3.NamedOption as Option

public class OptionHolder(public val option: Option, asyncLazy: Int) {
}
