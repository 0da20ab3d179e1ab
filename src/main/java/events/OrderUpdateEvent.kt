/*
 * Order event carrying an Order object under the publisher tag the caller gives.
 */
package events

import app.order3.Order

class OrderUpdateEvent(val order: Order, publisherTag: String) :
    OrderEvent(publisherTag)
