// Stand-in for Media3's event token (private in the library): the slot one queued event takes.
package media.events;

public class EventToken {
    public int type;
    public Object payload;
}
