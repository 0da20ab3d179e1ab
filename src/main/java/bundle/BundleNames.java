package bundle;

/**
 * Names of the classes that the bundle walk logs: a class in the default package keeps its plain
 * name, any other class is shown without its package, so nested frames stay short in the log.
 */
public final class BundleNames {

    private BundleNames() {
    }

    public static String className(Class<?> type) {
        String name = type.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(dot + 1);
    }
}
