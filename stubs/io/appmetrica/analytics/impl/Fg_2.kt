// Stand-in for an AppMetrica internal class (shrunk to Fg in the build the app was made with; the
// served 7.2.1 jar's Fg is an unrelated class): one reporter that crashes are sent to.
package io.appmetrica.analytics.impl

import io.appmetrica.analytics.IReporter

class Fg_2(@JvmField val reporter: IReporter)
