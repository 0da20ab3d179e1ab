package o7

/** A multiplexed connection whose flow control is run by app.model.ImageHolder. */
interface m_2 {

    /** The flow-control states of the streams that are open now. */
    fun i(): Array<v_2>
}
