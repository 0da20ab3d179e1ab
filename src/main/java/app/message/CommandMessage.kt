/*
 * Carries an ActionType command with optional text. It is written to a Parcel as id, category
 * name, command name and text, and ParcelCreator with index 28 rebuilds it.
 */
package app.message

import android.os.Parcel
import android.os.Parcelable
import app.geo.ActionType
import app.maps.util.ParcelCreator

class CommandMessage(
    override val messageId: String?,
    override val messageType: CategoryType,
    val cmd : ActionType,
    val text  : String?
    ): BaseMessage(), Parcelable{


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(messageType.name)
        dest.writeString(cmd.name)
        dest.writeString(text)
    }

    companion object{
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<CommandMessage> = ParcelCreator(28) as Parcelable.Creator<CommandMessage>
    }

    override fun toString(): String {
        // Joins command and text with a space; a null text appears as the word null in the result.
        return "$cmd $text"
    }

}
