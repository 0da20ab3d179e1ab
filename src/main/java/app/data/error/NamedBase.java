/*
 * Abstract base that stores a name string in a final public field.
 */
package app.data.error;

public abstract class NamedBase {

    public final String name;

    public NamedBase(String name) {
        this.name = name;
    }
}
