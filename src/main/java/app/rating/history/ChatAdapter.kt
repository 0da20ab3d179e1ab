package app.rating.history

/**
 * A state of the rating history screen: loading ([HistoryLoading]), empty ([ChoiceField]),
 * failed ([DependencyContainer]) or the records ([HistoryLoaded]).
 */
abstract class ChatAdapter
