package app.mainprofile;

import app.presenter.AddressPickerEvent;

/**
 * Common parent that makes every event here an AddressPickerEvent.
 */
public abstract class BaseEvent implements AddressPickerEvent {
}
