package app.modeltype;

/**
 * The kind of model a {@link app.model2.ModelConfig} describes.
 */
public enum ChoiceField {
    TRANSLATE
}
