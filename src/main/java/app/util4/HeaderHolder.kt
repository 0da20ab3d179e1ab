package app.util4

/**
 * The font scale an activity was last laid out with, kept in [DisplaySettings.cache] under the
 * activity's class name so a changed text size setting can be told apart on its next resume.
 */
class HeaderHolder(val fontScale: Float)
