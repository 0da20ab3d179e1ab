package app.rating.history

/**
 * A state of the rating history screen: loading ([AppComponent2]), empty ([ChoiceField]),
 * failed ([DependencyContainer]) or the records ([HistoryLoaded]).
 */
abstract class ChatAdapter
