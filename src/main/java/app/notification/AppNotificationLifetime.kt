/*
 * Describes how long a notification may stay on screen and copies itself to and from a Parcel
 * field by field. isActiveAt decides whether it is active from the delivery type, the creation
 * time and an optional start time.
 */
package app.notification

import android.os.Parcel
import android.os.Parcelable

data class AppNotificationLifetime(
    val type: DeliverySpec,
    val lifetimeMillis: Long,
    val durationMillis: Long,
    val createdAtMillis: Long,
) : Parcelable {
    fun isActiveAt(
        timeAtMillis: Long,
        startTimeMillis: Long?,
    ): Boolean =
        when (type) {
            // EXPIRES_AFTER entries are active here whatever the times are.
            DeliverySpec.EXPIRES_AFTER -> true

            DeliverySpec.TEMPORARY -> {
                // Not shown yet: active from creation to creation plus lifetimeMillis, with both
                // ends included.
                if (startTimeMillis == null) {
                    createdAtMillis <= timeAtMillis &&
                        timeAtMillis <= createdAtMillis + lifetimeMillis
                } else {
                    // Shown: the start must fall inside the lifetime window, and the entry is then
                    // active from creation to start plus durationMillis. For example, created
                    // 1000, lifetime 500, duration 200 and start 1300 is active from 1000 to 1500,
                    // while start 1600 is never active.
                    val endTimeAtMillis = startTimeMillis + durationMillis

                    createdAtMillis <= startTimeMillis &&
                        startTimeMillis <= createdAtMillis + lifetimeMillis &&
                        (createdAtMillis <= timeAtMillis && timeAtMillis <= endTimeAtMillis)
                }
            }
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // The order of the fields written here must match the reads in createFromParcel.
        dest.writeString(type.name)
        dest.writeLong(lifetimeMillis)
        dest.writeLong(durationMillis)
        dest.writeLong(createdAtMillis)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppNotificationLifetime> =
            object : Parcelable.Creator<AppNotificationLifetime> {
                // valueOf throws for an unknown name, and !! throws when the string is null.
                override fun createFromParcel(parcel: Parcel): AppNotificationLifetime =
                    AppNotificationLifetime(
                        DeliverySpec.valueOf(parcel.readString()!!),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                    )

                override fun newArray(size: Int): Array<AppNotificationLifetime?> = arrayOfNulls(size)
            }
    }
}
