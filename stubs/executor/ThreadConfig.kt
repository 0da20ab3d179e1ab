// Stand-in for the thread settings of Firebase's executor thread factory (private in the library):
// the process priority and the StrictMode policy each new thread runs under.
package executor

import android.os.StrictMode

class ThreadConfig(@JvmField val priority: Int, @JvmField val policy: StrictMode.ThreadPolicy?)
