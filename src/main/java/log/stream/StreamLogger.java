/*
 * Forwards each line passed to setPrimary to the sink chosen at construction, printing it with
 * println on either a PrintStream or a PrintWriter.
 */
package log.stream;

import java.io.PrintStream;
import java.io.PrintWriter;

import app.util3.AppHelper2;

public final class StreamLogger
extends AppHelper {
    public final int kind;
    public final Object sink;

    // kind 0 writes to a PrintStream, any other kind to a PrintWriter
    public StreamLogger(Object sink, int kind) {
        super();
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public final void setPrimary(String line) {
        switch (this.kind) {
            case 0: {
                PrintStream printStream = (PrintStream)this.sink;
                printStream.println((Object)line);
                return;
            }
        }
        // A nonzero kind with a sink that is not a PrintWriter fails here with ClassCastException.
        PrintWriter printWriter = (PrintWriter)this.sink;
        printWriter.println((Object)line);
    }
}
