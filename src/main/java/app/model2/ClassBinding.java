/*
 * Immutable pairing of a class with the component provider that BindingMap files under that class
 * as its key.
 */
package app.model2;

import app.component.ComponentProvider;

public final class ClassBinding {
    public final Class type;
    public final ComponentProvider factory;

    public ClassBinding(Class cls, ComponentProvider componentProvider) {
        this.type = cls;
        this.factory = componentProvider;
    }
}
