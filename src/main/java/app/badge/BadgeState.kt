package app.badge

import android.os.Parcel
import android.os.Parcelable
import app.maps.util.ParcelCreator
import java.util.Locale

/**
 * The look of a badge: its colours, size, padding, offsets, text and visibility. A null value
 * means "not set" (the badge's default applies). Parcelled in the order ParcelCreator(14) reads
 * it; [kind] is the role number the caller gives it.
 */
class BadgeState(@JvmField val kind: Int) : Parcelable {
    var badgeId: Int = 0
    var backgroundColor: Int? = null
    var textColor: Int? = null
    var borderColor: Int? = null
    var borderWidth: Int? = null
    var cornerRadius: Int? = null
    var padding: Int? = null
    var iconColor: Int? = null
    var alpha: Int = 255
    var text: String? = null
    var maxCharacterCount: Int = -2
    var numberAlignment: Int = -2
    var horizontalInset: Int = -2
    var contentDescription: String? = null
    var contentDescriptionNumberless: String? = null
    var numberOffsetMode: Int = 0
    var badgeWidth: Int? = null
    var badgeHeight: Int? = null
    var badgeMinWidth: Int? = null
    var badgeMinHeight: Int? = null
    var paddingLeft: Int? = null
    var paddingTop: Int? = null
    var paddingRight: Int? = null
    var paddingBottom: Int? = null
    var offsetX: Int? = null
    var offsetY: Int? = null
    var visible: Boolean? = true
    var locale: Locale? = null
    var rightToLeft: Boolean? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(badgeId)
        dest.writeSerializable(backgroundColor)
        dest.writeSerializable(textColor)
        dest.writeSerializable(borderColor)
        dest.writeSerializable(borderWidth)
        dest.writeSerializable(cornerRadius)
        dest.writeSerializable(padding)
        dest.writeSerializable(iconColor)
        dest.writeInt(alpha)
        dest.writeString(text)
        dest.writeInt(maxCharacterCount)
        dest.writeInt(numberAlignment)
        dest.writeInt(horizontalInset)
        dest.writeString(contentDescription)
        dest.writeString(contentDescriptionNumberless)
        dest.writeInt(numberOffsetMode)
        dest.writeSerializable(badgeWidth)
        dest.writeSerializable(badgeHeight)
        dest.writeSerializable(badgeMinWidth)
        dest.writeSerializable(badgeMinHeight)
        dest.writeSerializable(paddingLeft)
        dest.writeSerializable(paddingTop)
        dest.writeSerializable(paddingRight)
        dest.writeSerializable(paddingBottom)
        dest.writeSerializable(offsetX)
        dest.writeSerializable(offsetY)
        dest.writeSerializable(visible)
        dest.writeSerializable(locale)
        dest.writeSerializable(rightToLeft)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<BadgeState> = ParcelCreator(14) as Parcelable.Creator<BadgeState>
    }
}
