package app.dispatch4

import app.nav.ActivityBinding2

/**
 * Builds the instance of one component from the dependencies its container hands out.
 */
interface ComponentFactory {
    fun create(container: ActivityBinding2): Any?
}
