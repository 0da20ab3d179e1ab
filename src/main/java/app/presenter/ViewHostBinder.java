/*
 * Adds to ViewHost a bindView call that takes the view as Object.
 */
package app.presenter;

public interface ViewHostBinder extends ViewHost {

	void bindView(Object view);

}
