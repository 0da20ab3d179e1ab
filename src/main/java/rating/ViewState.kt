package rating

/** What the rating details screen shows: loading, nothing, or the rating data. */
abstract class ViewState
