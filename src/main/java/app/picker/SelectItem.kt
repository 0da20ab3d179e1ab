package app.picker

/** A row of a pick list: the id of the type it picks, and whether it can be picked at all. */
class SelectItem(val typeId: Int, @JvmField val enabled: Boolean)
