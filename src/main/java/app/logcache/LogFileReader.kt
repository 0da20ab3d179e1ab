/*
 * Reads one log file and turns it back into plain text. The file holds encrypted chunks, each
 * ending in '|'. Each chunk goes through decryptBase64 with the owner's cryptoKey and is appended
 * as one line.
 */
package app.logcache

import app.crypto.CryptoUtils.decryptBase64
import app.logging.DeviceFileLogger
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class LogFileReader(val file: File, val owner: DeviceFileLogger) {

    fun read(): String? {
        return try {
            val sb = StringBuilder()

            // Decrypt each '|'-separated entry individually.
            val reader = FileReader(file)
            val bufferedReader = BufferedReader(reader)
            reader.readText().apply {
                var lastIndex = 0
                forEachIndexed { index, char ->
                    if (char == '|') {
                        // A chunk is decoded only when its closing '|' is reached, so any text
                        // after the last separator is skipped. A chunk for which decryptBase64
                        // returns null adds no line.
                        decryptBase64(owner.cryptoKey, substring(lastIndex, index))?.let { line ->
                            sb.append("$line\n")
                        }
                        lastIndex = index + 1
                    }
                }
            }
            reader.close()
            bufferedReader.close()

            sb.toString().apply { sb.clear() }
        } catch (e: Throwable) {
            // Any failure while opening, reading or decoding yields null rather than partial text.
            null
        }
    }
}
