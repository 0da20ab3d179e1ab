package app.data

/** Constants of the key/value data that is passed between app components. */
object DataConstants {
    /** Log tag of data conversion errors. */
    const val TAG = "Data"
}
