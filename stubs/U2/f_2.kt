// Stand-in for WorkManager 2.10's NetworkRequestConstraintController (not in the served
// work-runtime 2.9.1). C6.l_2 (kind 14) reads its connectivity manager as [a].
package U2

import android.net.ConnectivityManager

class f_2(@JvmField val a: ConnectivityManager)
