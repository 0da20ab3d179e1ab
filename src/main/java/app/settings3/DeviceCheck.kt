package app.settings3

/**
 * The settings of the rooted-device and emulator check: the driver ids the check leaves alone.
 */
class DeviceCheck(val allowedDriverIds: Set<String>)
