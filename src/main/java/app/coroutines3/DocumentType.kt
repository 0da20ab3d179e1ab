package app.coroutines3

/**
 * A document type an order can ask the driver for. One server number names the type: it is the
 * id sent to the documents screen (EXTRA_DOCS_IDS), the code a push message carries and the level
 * a push preview carries.
 *
 * The code names no type and no number, so no constant is listed yet: until they are known, a
 * push that names a document type finds none and opens nothing.
 */
enum class DocumentType(val id: Int) {
    ;

    val code: Int
        get() = id

    val level: Int
        get() = id
}
