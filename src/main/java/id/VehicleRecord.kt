/*
 * Describes one vehicle; only typeId can change, and it starts null.
 */
package id

class VehicleRecord(
    val seats: Int,
    val statusCode: Int,
    val vehicleId: String,
    val number: String,
    val companyName: String,
    val statusNote: String
) {
    var typeId: Int? = null
}
