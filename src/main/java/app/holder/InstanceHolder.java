package app.holder;

import java.util.ArrayList;

/**
 * Holds the shared DEFAULT_INSTANCE. instances starts empty and is volatile, so a replaced array
 * is seen by other threads.
 */
public class InstanceHolder {
    public static final Dispatcher DEFAULT_INSTANCE;
    public static volatile Dispatcher[] instances;
    /** The shared holder, created on first use by CameraUtils.getDefault. */
    public static volatile InstanceHolder instance;

    static {
        DEFAULT_INSTANCE = new Dispatcher();
        new ThreadLocal();
        new ArrayList<>();
        instances = new Dispatcher[0];
    }
}
