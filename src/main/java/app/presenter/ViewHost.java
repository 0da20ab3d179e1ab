package app.presenter;

import androidx.lifecycle.v_2;

public interface ViewHost {

	v_2 getLifecycle2();

	/**
	 * Takes one CompletionListener. Implementations decide whether it replaces an earlier one.
	 */
	void setListener(CompletionListener listener);
}
