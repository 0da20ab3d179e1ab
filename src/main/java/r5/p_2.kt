package r5

/** Work run on the crash reporter's worker. Kind 0: writes [message] to [core]'s session log. */
class p_2(
    private val core: o_2.Core,
    private val elapsed: Long,
    private val message: String,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> core.d(elapsed, message)
        }
    }
}
