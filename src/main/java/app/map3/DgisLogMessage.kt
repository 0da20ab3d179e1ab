/*
 * Carries one SDK log entry; the four-argument constructor fills apiVersion with a fixed string.
 */
package app.map3

data class DgisLogMessage(
    val apiVersion: String,
    val logLevel: String,
    val file: String,
    val line: Int,
    val text: String
) {
    constructor(line: Int, logLevel: String, file: String, text: String) :
        this("12.8.1", logLevel, file, line, text)
}
