package app.loader

/**
 * Marks a source of an optional extractor's constructor, looked up by class name because the
 * extension may be missing (SwitchDispatcher.findExtractorConstructor).
 */
interface ConstructorSource
