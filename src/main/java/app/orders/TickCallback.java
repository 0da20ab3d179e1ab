/*
 * Single-method callback that receives a long time value through onTick.
 */
package app.orders;

public interface TickCallback {
    void onTick(long time);
}
