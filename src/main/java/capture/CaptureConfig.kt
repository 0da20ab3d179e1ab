package capture

/** The NTP servers a time sync asks, in the order they are tried. */
class CaptureConfig(val servers: List<String>)
