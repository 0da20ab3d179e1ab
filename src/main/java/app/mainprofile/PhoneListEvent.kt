/*
 * Event carrying a list of phone numbers; it is both a BaseEvent and a MainProfileEvent.
 */
package app.mainprofile

import id.PhoneNumberModel

class PhoneListEvent(val phones: List<PhoneNumberModel>) : BaseEvent(), MainProfileEvent
