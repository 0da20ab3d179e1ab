package app.registration2

import app.address2.AddressEntity
import java.util.concurrent.atomic.AtomicLong

/**
 * One route point of the order draft. [address] is null while the point is still to be chosen.
 * [flag] tells whether the point may still be changed: points the driver has already reached,
 * and the start of an order being edited, may not. [point] and [path] are the address under the
 * names the list screens use; [id] tells entries apart in list diffs. [isExtra] marks a point added
 * from the map after the route was laid out: such points stay behind the ordinary ones.
 */
data class FileEntry(
    @JvmField val address: AddressEntity? = null,
    @JvmField val flag: Boolean = true,
    @JvmField val isExtra: Boolean = false
) {
    val id: Long = nextId.incrementAndGet()

    val point: AddressEntity?
        get() = address

    val path: AddressEntity?
        get() = address

    val editable: Boolean
        get() = flag

    /** A point that can no longer change has been passed, and the list marks it as done. */
    val checked: Boolean
        get() = !flag

    private companion object {
        val nextId = AtomicLong()
    }
}
