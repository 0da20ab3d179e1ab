package app.basemodel;

/**
 * The base model a downloadable model config ({@link app.model2.ModelConfig}) is built on.
 */
public enum AnalyticsEvent {
    TRANSLATE
}
