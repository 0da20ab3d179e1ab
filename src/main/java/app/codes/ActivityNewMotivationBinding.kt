package app.codes

/**
 * Holder of the shop code dialog: the screen that shows it, the scope its QR image loads in, the
 * dialog and the views looked up in it (title, QR image, code text). The screen fills every field.
 */
class ActivityNewMotivationBinding {
    var context: Any? = null
    var scope: Any? = null
    var dialog: Any? = null
    var idTitle: Any? = null
    var quickView: Any? = null
    var idCard: Any? = null
}
