package app.rawinfo

/**
 * The state of an in-app update's install in the app's own codes: [status] 0 unknown, 1 pending,
 * 2 downloading, 3 downloaded, 4 installing, 5 installed, 6 failed, 7 canceled; [errorCode] the
 * reason of a failure; and the bytes downloaded so far out of the total.
 */
class InstallStateData(
    val status: Int,
    val errorCode: Int,
    val bytesDownloaded: Long,
    val totalBytesToDownload: Long
) {
    override fun toString(): String =
        "InstallStateData(status=$status, errorCode=$errorCode, bytesDownloaded=$bytesDownloaded, " +
            "totalBytesToDownload=$totalBytesToDownload)"
}
