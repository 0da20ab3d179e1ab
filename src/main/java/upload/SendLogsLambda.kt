/*
 * Posts device logs as a multipart form to the API URL and returns whatever the network call
 * loads. The repository supplies both the HTTP client and the driver identity. The form carries
 * the image code, title and log text along with fixed query fields.
 */
package upload

import app.build.BuildVariantConfig
import okhttp3.MultipartBody
import okhttp3.Request
import server.EndpointUrls
import java.util.concurrent.TimeUnit

class SendLogsLambda(
    private val repository: DriverImageRepository,
    private val imgCode: String,
    private val title: String,
    private val logs: String
) {
    suspend fun send(): Any? {
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .apply {
                // ULC and id are read from the repository's driver info each time send runs.
                val info = repository.repositoryArgs
                addFormDataPart("ULC", info.getUlcValue().toString())
                addFormDataPart("app_n", BuildVariantConfig.appName)
                addFormDataPart("type_query", "upload_device_logs")
                addFormDataPart("name", "pult")
                addFormDataPart("pass", "YOUR_API_PASSWORD")
                addFormDataPart("id", info.getDriverId())
                addFormDataPart("img_code", imgCode)
                addFormDataPart("title", title)
                addFormDataPart("logs", logs)
            }
            .let { body ->
                repository.httpClient.newCall2(
                    Request.Builder()
                        .url(EndpointUrls.fetchApiUrl())
                        .post(body.build())
                        .tag("send_logs")
                        .build()
                )
            }.apply {
                // Retry and timeout are set on the call before loadData runs it.
                setRetryPolicy(2, 500L)
                setTimeout(30, TimeUnit.SECONDS)
            }.loadData()
    }
}
