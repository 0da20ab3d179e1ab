package app.parking.response

/**
 * One of the driver's cars in the change-car list (PULT_GET_LIST_AUTO): [id] is what choosing it
 * sends ("auto_id"), [name] its make, model and plate as the choice lists it.
 */
class Car(val id: String, val name: String)
