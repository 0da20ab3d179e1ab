/*
 * Pair of a string queue id and a display name, with equals and hashCode over both fields.
 */
package app.settings3

class QueueNameModel(val id: String, val name: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QueueNameModel) return false
        if (id != other.id) return false
        return name == other.name
    }

    override fun hashCode(): Int {
        // The id is a String here, so hashing starts from its hashCode instead of a raw Int.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "QueueNameModel(id=$id, name=$name)"
    }
}
