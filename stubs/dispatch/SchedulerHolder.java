// Stand-in for kotlinx.coroutines' default scheduler holder (internal to the library): the one
// shared pool that dispatch/DefaultIoDispatcher uses.
package dispatch;

public class SchedulerHolder {
    public static final SchedulerHolder instance = new SchedulerHolder();

    public final Scheduler scheduler = new Scheduler();
}
