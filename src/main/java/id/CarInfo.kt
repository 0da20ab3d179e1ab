/*
 * Holds one car's id, plate number and active flag, all read-only.
 */
package id

class CarInfo(
    val carId: String,
    val number: String,
    val active: Boolean,
)
