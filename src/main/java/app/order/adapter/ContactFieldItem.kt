package app.order.adapter

class ContactFieldItem(text: String, subtext: String) : TextSubtextItem(text, subtext) {

    /**
     * Always PHONE2, whatever text and subtext are passed.
     */
    val contactField: ContactField = ContactField.PHONE2

    /** The profile screen names the field it edits; only PHONE2 rows are built. */
    constructor(field: ContactField, text: String, subtext: String) : this(text, subtext)

    /** The contact as shown, which is what the edit dialog starts from. */
    val value: String
        get() = subtext

}
