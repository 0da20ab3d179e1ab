/*
 * Holds one car class record (id, name, passenger count, optional category) as an immutable value
 * whose equality, hash and text form are written out by hand over all four fields.
 */
package app.settings3

class CarClassModel(
    val id: Int,
    val name: String,
    val passengers: Int,
    val category: Int?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarClassModel) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (passengers != other.passengers) return false
        return category == other.category
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + passengers.hashCode()
        // A null category hashes as 0, which matches equals treating two null categories as equal.
        result = 31 * result + (category?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CarClassModel(id=$id, name=$name, passengers=$passengers, category=$category)"
    }
}
