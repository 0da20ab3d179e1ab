package app.common2

/** The web forms the app opens from its menus. */
object AppLinks {

    /** One form address. */
    class Link(val url: String)

    @JvmField
    val GF_CHATBOT = Link("https://docs.google.com/forms/d/EXAMPLE_FORM_ID_CHATBOT/viewform")

    @JvmField
    val GF_TTN = Link("https://docs.google.com/forms/d/EXAMPLE_FORM_ID_TTN/viewform")

    @JvmField
    val GF_BRING_CLIENT = Link("https://docs.google.com/forms/d/EXAMPLE_FORM_ID_BRING_CLIENT/viewform")
}
