/*
 * Violation row with a name, time and sign flag; the value argument is stored as count.
 */
package app.violations

class NamedItem(
        name: String,
        value: Int,
        time: String,
        positive: Boolean
) : ListItem() {

    val name =  name
    val positive =  positive
    val count =  value
    val time =  time
}
