package markerdata

/** The payload of a marker that stands for a cluster of cars; a tap on it does nothing. */
class CarClusterInfo
