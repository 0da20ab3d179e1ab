/*
 * Collects request parameters in three stores and renders them as key=value pairs joined by &. The
 * static put functions and their instance wrappers all write into params, converting numbers with
 * toString and overwriting any existing key. extraParams and locations are filled from outside.
 * The encryption mode is held in type, and encryption mirrors it.
 */
package app.query

import crypto.EncryptionMode

/**
 * Билдер параметров запроса, собираемых в строку вида key=value&key=value.
 */
class QueryBuilder {
    val params = HashMap<String, String>()
    val extraParams = HashMap<String, String>()
    /**
     * Each entry becomes its own loc pair, so repeated values are kept, unlike in the two maps.
     */
    val locations = ArrayList<ReadOnlyEntry>()

    /**
     * Stays NO unless it is set through type or encryption.
     */
    var type: EncryptionMode = EncryptionMode.NO

    companion object {
        @JvmStatic
        fun putString(builder: QueryBuilder, key: String, value: String) {
            builder.params[key] = value
        }

        @JvmStatic
        fun putInt(builder: QueryBuilder, key: String, value: Int) {
            builder.params[key] = value.toString()
        }

        @JvmStatic
        fun putLong(builder: QueryBuilder, key: String, value: Long) {
            builder.params[key] = value.toString()
        }

        @JvmStatic
        fun putFloat(builder: QueryBuilder, key: String, value: Float) {
            builder.params[key] = value.toString()
        }

        @JvmStatic
        fun putDouble(builder: QueryBuilder, key: String, value: Double) {
            builder.params[key] = value.toString()
        }
    }

    fun getParam(key: String): String? = params[key]

    /** How the request is protected on the way to the server; the same value as [type]. */
    var encryption: EncryptionMode
        get() = type
        set(value) {
            type = value
        }

    fun putString(key: String, value: String) = putString(this, key, value)

    /** Adds [value] under [key]; a null value leaves the parameter out. */
    fun addParam(key: String, value: String?) {
        if (value != null) putString(this, key, value)
    }

    fun putInt(key: String, value: Int) = putInt(this, key, value)

    fun putLong(key: String, value: Long) = putLong(this, key, value)

    fun putFloat(key: String, value: Float) = putFloat(this, key, value)

    fun putDouble(key: String, value: Double) = putDouble(this, key, value)

    /** The same puts under the names the booking requests use. */
    fun setString(key: String, value: String) = putString(this, key, value)

    fun setInt(key: String, value: Int) = putInt(this, key, value)

    fun setDouble(key: String, value: Double) = putDouble(this, key, value)

    /**
     * Emits all params, then extraParams, then one loc pair per location. Within each map the
     * order is HashMap iteration order, not insertion order, and nothing is URL-encoded here. For
     * example, params {a=1} with locations x and y give "a=1&loc=x&loc=y", and an empty builder
     * gives "".
     */
    override fun toString(): String {
        val result = ArrayList<String>()

        if (params.isNotEmpty()) {
            for ((key, value) in params) {
                result.add("$key=$value")
            }
        }

        if (extraParams.isNotEmpty()) {
            for ((key, value) in extraParams) {
                result.add("$key=$value")
            }
        }

        if (locations.isNotEmpty()) {
            for (loc in locations) {
                result.add("loc=${loc.value}")
            }
        }

        return result.joinToString("&")
    }
}
