package app.di

/**
 * A provider of one of the app's preference stores; callers cast what [get] gives to the store
 * they need. Its own type keeps the providers' constructors that take one apart from those that
 * take plain providers.
 */
interface PrefsProvider : javax.inject.Provider<Any?>
