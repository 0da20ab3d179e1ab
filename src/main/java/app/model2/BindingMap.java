/*
 * Builds a map from each binding's class to its provider; if two bindings share a class,
 * HashMap.put keeps whichever one the set's iteration reaches last.
 */
package app.model2;

import java.util.HashMap;
import java.util.Set;

public final class BindingMap {
    public final HashMap bindings = new HashMap();

    public BindingMap(Set<ClassBinding> set) {
        for (ClassBinding classBinding : set) {
            this.bindings.put(classBinding.type, classBinding.factory);
        }
    }
}
