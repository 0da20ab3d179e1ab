package app.parking.data

/**
 * One question of the franchise rating: its [key], the [title] shown and the stars the driver gave
 * ([score], 0 until rated). The answer is sent as "key:score*10".
 */
class RateFranchModel(
    @JvmField val key: String,
    @JvmField val title: String,
    @JvmField var score: Int = 0,
) {
    /** The stars under the names the list and the request use. */
    val rating: Int
        get() = score

    val rate: Int
        get() = score
}
