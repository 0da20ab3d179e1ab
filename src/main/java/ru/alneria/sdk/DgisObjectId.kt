package ru.alneria.sdk

/**
 * Идентификатор объекта.
 * @property objectId
 * ID объекта.
 * @property entranceId
 * ID входа.
 */
data class DgisObjectId(
    val objectId: Long = 0,
    val entranceId: Long = 0,
) {
    /**
     * With the defaults, DgisObjectId() has objectId and entranceId both equal to 0.
     */
    companion object
}
