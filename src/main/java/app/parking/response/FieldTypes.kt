package app.parking.response

/** A registration field the server asks to load again, by its name ("n" of "to_reload"). */
typealias Field = String

/** The choices of a select field ("sel_data"): each a key and the text shown for it. */
typealias FieldData = List<Pair<String, String>>
