package apptype

/** The service an app type belongs to is its vehicle type; one enum serves both names. */
typealias ServiceType = app.maps.util.VehicleType
