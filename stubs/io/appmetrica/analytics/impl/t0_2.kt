// Stand-in for an AppMetrica internal class (shrunk to t0 in the build the app was made with)
// whose o() SwitchRunnable kind 18 runs on the posting thread's turn; the served 7.2.1 jar has
// no public class or method of that shape.
package io.appmetrica.analytics.impl

interface t0_2 {
    fun o()
}
