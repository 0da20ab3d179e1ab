/*
 * Uploads one image file as a multipart form to the API URL and returns whatever the network call
 * loads. The form carries the driver id, image code and session id, and the file goes last as its
 * own part.
 */
package upload

import app.build.BuildVariantConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import server.EndpointUrls
import java.io.File
import java.util.concurrent.TimeUnit

class SendScreenshotLambda(
    private val repository: DriverImageRepository,
    private val id: String,
    private val imgCode: String,
    private val sessionId: String,
    private val imageFile: File
) {
    suspend fun send(): Any? {
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .apply {
                val info = repository.repositoryArgs
                addFormDataPart("ULC", info.getUlcValue().toString())
                addFormDataPart("app_n", BuildVariantConfig.appName)
                addFormDataPart("type_query", "upload_image_pult_screen")
                addFormDataPart("name", "pult")
                addFormDataPart("pass", "YOUR_API_PASSWORD")
                // This is the driver id passed in, not the one in the repository's driver info
                // that the log upload uses.
                addFormDataPart("id", id)
                addFormDataPart("img_code", imgCode)
                addFormDataPart("s_id", sessionId)
                // OkHttp reads the file only when it writes the body. The part takes the file's
                // own name, and its type is always image/jpg.
                addFormDataPart(
                    "uploaded_file",
                    imageFile.name,
                    imageFile.asRequestBody("image/jpg".toMediaType())
                )
            }
            .let { body ->
                repository.httpClient.newCall2(
                    Request.Builder()
                        .url(EndpointUrls.fetchApiUrl())
                        .post(body.build())
                        .tag("send_screenshot")
                        .build()
                )
            }.apply {
                // Only a timeout is set here; no retry policy, unlike the log upload.
                setTimeout(15, TimeUnit.SECONDS)
            }.loadData()
    }
}
