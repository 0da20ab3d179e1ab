package camera2

/**
 * What a media codec is created with: the codec's info, the media format, the output surface (or
 * the provider of one) and the crypto session, each read by the codec factory as the type it needs.
 */
class ActivityNewMotivationBinding(
    val codecInfo: Any?,
    val format: Any?,
    val surface: Any?,
    val crypto: Any?,
    val surfaceProvider: Any?
)
