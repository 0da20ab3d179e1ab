package app.di

/** The delegate that app.maps4.ListenerAdapter holds for kinds other than 5, 7, 8 and 9. */
class AppModule(@JvmField val kind: Int)
