package m1

/** Counts the frames written during one flow-control pass; [a] above zero means a flush is due. */
class j_2 {
    @JvmField var a = 0

    fun increment() {
        a++
    }
}
