package app.mainprofile

import common.SupportChannel

/** One way to contact support offered on the profile screen. */
class SupportOption(val channel: SupportChannel)
