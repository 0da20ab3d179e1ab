/*
 * Wraps a cached File as a SuccessResponse, with the flag fixed to false and -1L.
 */
package data.cache

import java.io.File

import app.state2.SuccessResponse

/**
 * Успешный результат с файлом
 *
 * @param response файл
 */
class CacheFileResult(code: Int, response: File, val tag: String?) :
    SuccessResponse(code, response, false, -1L) {
    override fun toString(): String {
        // File.length() gives 0 for a missing file.
        val file = data as File
        return "Success cache=$isFromCache ${file.name} size=${file.length()}"
    }
}
