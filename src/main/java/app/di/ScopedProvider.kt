package app.di

/**
 * The providers the parsers come from are the component's kind-switch providers
 * ([AnalyticsEvent] with a kind); one class serves both names.
 */
typealias ScopedProvider = AnalyticsEvent
