/*
 * Scored violation row: value is the current score and base is the previous score, and the adapter
 * uses them to compute the change.
 */
package app.violations

class ScoredItem(
        score: Int,
        prevScore: Int,
        name: String,
        time: String,
        p: Boolean
) : ListItem() {

    val base = prevScore
    val value = score
    val name =  name
    val time = time
    val positive = p
}
