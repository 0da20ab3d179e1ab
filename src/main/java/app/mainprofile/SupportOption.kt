package app.mainprofile

import common.SupportChannel

/** One way to contact support offered on the profile screen, with its count of waiting messages. */
class SupportOption(val channel: SupportChannel, val count: Int = 0)
