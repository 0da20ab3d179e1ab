// Stand-in for the network type listener of Media3's bandwidth meter (a lambda in the library):
// the meter whose estimate a network type change resets.
package app.bandwidth

class NetworkTypeListener(@JvmField val meter: BandwidthMeterState)
