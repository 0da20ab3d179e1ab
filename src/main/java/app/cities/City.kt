package app.cities

/**
 * One city of the list the server offers at registration: its server [id], the [index] the
 * registration form stores for the chosen city, and the [name] shown and searched in the list.
 */
data class City(val id: Int, val index: Int, val name: String)
