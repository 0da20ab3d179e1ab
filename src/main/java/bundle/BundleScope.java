/*
 * Tracks how deep a bundle walk has gone, as a stack of BundleEntry frames in a deque shared
 * between scopes. A new scope with a non-null object pushes its frame onto the front and, when
 * verbose logging is on, logs an indented line. close pops the front frame, so scopes must close
 * in reverse order of creation, as try-with-resources does. describeFrames renders the stack for
 * BundleException messages.
 */
package bundle;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;

public final class BundleScope implements AutoCloseable {
    public final ArrayDeque frames;
    // Indentation strings by nesting depth, created on first use.
    public String[] indentCache;

    public BundleScope(Object obj, String str, ArrayDeque arrayDeque) {
        this.frames = arrayDeque;
        if (obj != null) {
            arrayDeque.addFirst(new BundleEntry(obj, str));
            // Indent strings are built only when verbose logging is on for this tag.
            if (Log.isLoggable("CarApp.Bun", Log.VERBOSE)) {
                StringBuilder sb = new StringBuilder();
                // Depth is at least 1 here because of the push above and is capped at 11, the last
                // index of the cache. A depth of 15 is therefore logged with 11 spaces followed by
                // "...".
                int min = Math.min(arrayDeque.size(), 11);
                if (this.indentCache == null) {
                    this.indentCache = new String[12];
                }
                String str2 = this.indentCache[min];
                if (str2 == null) {
                    char[] cArr = new char[min];
                    Arrays.fill(cArr, ' ');
                    str2 = new String(cArr);
                    if (min == 11) {
                        str2 = str2.concat("...");
                    }
                    this.indentCache[min] = str2;
                }
                sb.append(str2);
                sb.append(BundleNames.className(obj.getClass()) + " " + str);
                Log.v("CarApp.Bun", sb.toString());
            }
        }
    }

    public final String describeFrames() {
        StringBuilder sb = new StringBuilder();
        ArrayDeque arrayDeque = this.frames;
        Iterator descendingIterator = arrayDeque.descendingIterator();
        // The descending iterator starts from the first frame pushed, so the outermost frame comes
        // first and at most 8 frames are printed. For example, 10 frames give 8 entries and then
        // "[...]", while 3 frames give all 3 and no marker.
        int min = Math.min(arrayDeque.size(), 8);
        while (descendingIterator.hasNext()) {
            int i = min - 1;
            if (min <= 0) {
                break;
            }
            sb.append(((BundleEntry) descendingIterator.next()).describe());
            min = i;
        }
        if (descendingIterator.hasNext()) {
            sb.append("[...]");
        }
        return sb.toString();
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        // This removes the front frame, the one the newest open scope pushed, which restores the
        // stack its parent scope saw.
        this.frames.removeFirst();
    }
}
