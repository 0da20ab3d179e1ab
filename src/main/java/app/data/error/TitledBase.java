/*
 * Abstract base that stores a title string in a final public field.
 */
package app.data.error;

public abstract class TitledBase {

    public final String title;

    public TitledBase(String title) {
        this.title = title;
    }
}
