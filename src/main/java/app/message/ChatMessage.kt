/*
 * Represents a chat entry with a timestamp, text data, content and chat type, and an optional
 * parent id. writeToParcel writes the fields in the same order that MessageParcelCreator index 0
 * reads them back, so the two must change together.
 */
package app.message

import android.os.Parcel
import android.os.Parcelable
import app.entries.ChatType
import app.entries.ContentType

class ChatMessage(
    override val messageId: String?,
    override val messageType: CategoryType,
    val timestamp: Long,
    val data: String,
    val type: ContentType,
    val chat_type: ChatType,
    val parentId: Long?
): BaseMessage(), Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        // Enum constants are written by name and restored with valueOf on the reading side.
        dest.writeString(messageType.name)
        dest.writeLong(timestamp)
        dest.writeString(data)
        dest.writeString(type.name)
        dest.writeString(chat_type.name)
        // A 0/1 marker int comes before the optional long so the reader knows whether to read it;
        // parentId 42 writes 1 then 42, and null writes only 0.
        if(parentId == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(parentId)
        }
    }
    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<ChatMessage> = MessageParcelCreator(0) as Parcelable.Creator<ChatMessage>
    }
}
