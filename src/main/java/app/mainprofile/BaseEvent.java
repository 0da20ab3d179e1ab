package app.mainprofile;

/**
 * Common parent that makes every event here a MainProfileEvent (an AddressPickerEvent).
 */
public abstract class BaseEvent implements MainProfileEvent {
}
