package app.presenter;

import androidx.lifecycle.LifecycleOwner;

public interface ViewHost {

	LifecycleOwner getLifecycle2();

	/**
	 * Takes one queued event. Implementations decide what it does.
	 */
	void setListener(AddressPickerEvent event);
}
