package app.coroutines3

/**
 * A document type an order can ask the driver for. One server number names the type: it is the
 * id sent to the documents screen (EXTRA_DOCS_IDS), the code a push message carries and the level
 * a push preview carries.
 *
 * The code names no type and no number: the numbers 1 and 2 are listed, unnamed, until the
 * server's types are known; a push or an order naming another number finds none.
 */
enum class DocumentType(val id: Int) {
    UNNAMED_1(1),
    UNNAMED_2(2);

    val code: Int
        get() = id

    val level: Int
        get() = id
}
