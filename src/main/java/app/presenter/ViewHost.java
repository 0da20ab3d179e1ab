package app.presenter;

import androidx.lifecycle.LifecycleOwner;

public interface ViewHost {

	LifecycleOwner getLifecycle2();

	/**
	 * Takes one CompletionListener. Implementations decide whether it replaces an earlier one.
	 */
	void setListener(CompletionListener listener);
}
