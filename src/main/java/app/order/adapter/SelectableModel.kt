/*
 * Pairs a NamedOption with a changeable selected flag and a fixed expandable flag.
 */
package app.order.adapter

import app.settings3.NamedOption

class SelectableModel(val model: NamedOption, var selected: Boolean, val expandable: Boolean)
