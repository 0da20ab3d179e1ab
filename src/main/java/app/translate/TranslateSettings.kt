package app.translate

/** The settings of the translation module: whether models may be downloaded over mobile data. */
class TranslateSettings(val downloadOverMobileData: Boolean)
