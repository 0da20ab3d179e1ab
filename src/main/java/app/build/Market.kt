package app.build

/** The store a build is published in; [value] is the store's name in the build variant. */
enum class Market(val value: String) {
    GooglePlay("googlePlay"),
    HuaweiAppGallery("huaweiAppGallery"),
}
