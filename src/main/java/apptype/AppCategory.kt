package apptype

/**
 * The category of an app type is its vehicle type: cargo, tow truck or taxi. One enum serves
 * both names.
 */
typealias AppCategory = app.maps.util.VehicleType
