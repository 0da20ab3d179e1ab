package app.review

import app.logging.Logger2

/** The in-app review flow that was launched, and the [logger] its outcome is written to. */
class AppReviewFlowParams(@JvmField val logger: Logger2)
