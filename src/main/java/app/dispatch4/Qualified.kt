package app.dispatch4

/**
 * The key a component container files an instance under: its [type] together with the
 * [qualifier] class that tells apart several instances of one type (such as the background and
 * UI executors). Two keys with the same pair are equal.
 */
class Qualified<T>(@JvmField val qualifier: Class<*>, @JvmField val type: Class<T>) {

    override fun equals(other: Any?): Boolean =
        other is Qualified<*> && qualifier == other.qualifier && type == other.type

    override fun hashCode(): Int = qualifier.hashCode() * 31 + type.hashCode()

    override fun toString(): String = "@" + qualifier.name + " " + type.name
}
