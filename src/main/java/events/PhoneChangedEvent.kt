/*
 * Service event holding the old and new phone, always tagged DriverProfileFragment.
 */
package events

import app.events.ServiceEvent

class PhoneChangedEvent(val oldPhone: String, val newPhone: String) :
    ServiceEvent("DriverProfileFragment")
