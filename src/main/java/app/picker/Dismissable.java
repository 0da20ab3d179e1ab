/*
 * Contract for something that can be closed and asked whether it is currently shown.
 */
package app.picker;

public interface Dismissable {

    void dismiss();

    boolean isShowing();
}
