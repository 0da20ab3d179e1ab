// Stand-in for a library's line printer base (internal to the library), that log.stream.StreamLogger
// extends: a sink that takes one line of text per call.
package log.stream;

public abstract class AppHelper {

    /** Writes one line to the sink. */
    public abstract void setPrimary(String line);
}
