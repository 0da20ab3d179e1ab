package app.order.adapter

class ContactFieldItem(text: String, subtext: String) : TextSubtextItem(text, subtext) {

    /**
     * Always PHONE2, whatever text and subtext are passed.
     */
    val contactField: ContactField = ContactField.PHONE2

}
