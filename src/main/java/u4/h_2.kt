package u4

/** Whatever parcelable x4.f_2 carries; it travels with its own class name. */
typealias h_2 = android.os.Parcelable
