/*
 * Radio channel record of id, name and frequency text, compared and hashed over all three fields.
 */
package app.settings3

class RadioModel(
    val id: Int, val name: String, val frequency: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RadioModel) return false
        if (id != other.id) return false
        if (name != other.name) return false
        // Frequency is compared as text, so "145.5" and "145.50" count as different channels.
        return frequency == other.frequency
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + frequency.hashCode()
        return result
    }

    override fun toString(): String {
        return "RadioModel(id=$id, name=$name, freq=$frequency)"
    }
}
