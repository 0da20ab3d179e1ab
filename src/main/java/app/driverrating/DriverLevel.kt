package app.driverrating

/**
 * The driver's level as the server codes it (the profile's "_level", stored as DRIVER_LEVEL).
 * UNDEFINED stands for a missing or unknown code.
 */
enum class DriverLevel(val code: Int) {
    UNDEFINED(0),
    BASE(1),
    PRO(2),
    PRO_BREND(3);

    companion object {
        /**
         * The level with [code]. An unknown code gives UNDEFINED, or, when [strict] is set,
         * an IllegalArgumentException.
         */
        fun from(code: Int, strict: Boolean): DriverLevel =
            values().firstOrNull { it.code == code }
                ?: if (strict) throw IllegalArgumentException("Unknown driver level $code") else UNDEFINED
    }
}
