/*
 * Client event carrying an order id, always published under the EditOrderDialog tag.
 */
package events

class EditOrderEvent(val order: Long) : ClientEvent("EditOrderDialog")
