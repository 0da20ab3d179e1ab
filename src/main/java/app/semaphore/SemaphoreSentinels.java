package app.semaphore;

import markers.Generator;

public abstract class SemaphoreSentinels {
    /**
     * Owner value meaning nobody holds the semaphore. It is compared by identity.
     */
    public static final Generator noOwner = new Generator("NO_OWNER", 3, false);
}
