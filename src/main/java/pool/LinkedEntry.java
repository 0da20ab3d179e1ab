package pool;

import java.util.ArrayList;

/**
 * One key of a grouped LRU map: the values pooled under it and its neighbours in the circular
 * usage list. A new entry is linked to itself until the map links it in; the head sentinel has a
 * null key.
 */
public final class LinkedEntry {
    public final Object key;
    public ArrayList<Object> values;
    public LinkedEntry next;
    public LinkedEntry prev;

    public LinkedEntry(Object key) {
        this.key = key;
        this.next = this;
        this.prev = this;
    }
}
