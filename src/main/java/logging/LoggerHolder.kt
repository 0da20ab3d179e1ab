/*
 * Holds a Logger2 so it can be passed as one value.
 */
package logging

import app.logging.Logger2

class LoggerHolder(val logger: Logger2)
