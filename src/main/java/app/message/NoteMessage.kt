package app.message

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class NoteMessage(
    override val messageId: String?,
    override val messageType: CategoryType,
    val text: String,
    val note: String,
    val dbId: Long?,
    val date: Calendar,
    val done: Boolean,
    // Whether the order of this note is to be remembered as ignored ("ignore_order" 1).
    val ignoreOrder: Boolean = false
    ): BaseMessage(), Parcelable {

    /** The order the note is about: the parser stores the message's "id_ord" as [dbId]. */
    val orderId: Long?
        get() = dbId

    override fun describeContents() = 0

    /**
     * This order must match branch 1 of MessageParcelCreator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(messageType.name)
        dest.writeString(text)
        dest.writeString(note)
        // Same presence flag as parentId: 0 alone for null, or 1 followed by the long.
        if (dbId == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(dbId)
        }
        dest.writeSerializable(date)
        // Written as an int because the reader treats nonzero as true.
        dest.writeInt(if(done) 1 else 0)
        dest.writeInt(if(ignoreOrder) 1 else 0)
    }

    companion object{
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<NoteMessage> = MessageParcelCreator(1) as Parcelable.Creator<NoteMessage>
    }

}
