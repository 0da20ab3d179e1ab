/*
 * Pairs an OptionType with a NamedPath that may be null.
 */
package app.order.adapter

import app.model.NamedPath

class TypedPair(val type: OptionType, val detail: NamedPath?)
