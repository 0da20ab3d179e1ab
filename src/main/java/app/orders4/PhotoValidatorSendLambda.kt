/*
 * Builds and uploads the PHOTO_VALIDATOR_SEND_PICS request. networkCrypto2 encrypts the command
 * parameters as a whole. Each existing photo file is then read, AES-encrypted with the key from
 * that payload and Base64-encoded into its own field. When no EncryptedPayload comes back, the
 * same parameters and photos go in plain form. The response is mapped through SslConfig.applyTo.
 */
package app.orders4

import android.util.Base64
import crypto.EncryptionMode
import app.key.ApiResult
import app.network2.SslConfig
import app.order2.ResponseMappingReference
import app.query.QueryBuilder
import app.servers.RequestType
import app.state2.ApiResponse
import ui.item.ItemThumbnail
import crypto.EncryptedPayload
import java.io.File
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

internal class PhotoValidatorSendLambda(
    private val owner: ApiClient,
    private val editPhotos: Boolean,
    private val selfCheck: Boolean,
    private val photos: List<ItemThumbnail>
) {
    suspend operator fun invoke(): Any? {
        val requestType = RequestType.PHOTO_VALIDATOR_SEND_PICS
        val params = ApiResult.toRequest(owner, requestType)
        // editPhotos picks the command name, and selfcheck goes as 1 or 0.
        QueryBuilder.putString(params, "type_command", if (editPhotos) "edit_photos" else "set_photos")
        QueryBuilder.putInt(params, "selfcheck", if (selfCheck) 1 else 0)

        // result is the body that is actually sent; params only feeds it, either encrypted whole
        // or copied over.
        val result = QueryBuilder()
        val payload = owner.networkCrypto2.encryptData(
            "PHOTO_VALIDATOR_SEND_PICS",
            params.toString(),
            EncryptionMode.AES
        )
        // Only an EncryptedPayload switches to the cr_ field names; any other return value uses
        // pic_ and pic_cnt.
        val useEncryption = payload is EncryptedPayload
        if (useEncryption) {
            QueryBuilder.putString(result, "cr_key", (payload as EncryptedPayload).encKeyId)
            QueryBuilder.putString(result, "cr_data", payload.data)
        } else {
            // All three collections of params are copied, so nothing set on params is lost in
            // plain mode.
            result.params.putAll(params.params)
            result.extraParams.putAll(params.extraParams)
            result.locations.addAll(params.locations)
        }

        // maxIndex starts at the list size and only grows when a file's kind is larger. The count
        // sent is maxIndex + 1: three photos with kinds 0, 1 and 7 give 8 and a count of 9, while
        // kinds 0, 1 and 2 give 3 and a count of 4.
        var maxIndex = photos.size
        for (item in photos) {
            val path = item.label
            // Items with no label, an empty label or a missing file are skipped, but the count
            // still starts from the list size.
            if (path != null && path.isNotEmpty()) {
                val file = File(path)
                if (file.exists()) {
                    // Field names use the item's kind, not its position in the list.
                    val idx = item.kind
                    if (idx > maxIndex) {
                        maxIndex = idx
                    }
                    if (useEncryption) {
                        val key = "cr_pic_$idx"
                        val secret = (payload as EncryptedPayload).encKey
                        val data = file.readBytes()
                        val encoded = try {
                            // The IV is the first 16 bytes of the key
                            val ivBytes = Arrays.copyOfRange(secret.toByteArray(Charsets.UTF_8), 0, 16)
                            // The full UTF-8 bytes of encKey form the AES key, so it must be 16,
                            // 24 or 32 bytes long or cipher.init throws.
                            val keyBytes = secret.toByteArray(Charsets.UTF_8)
                            val ivSpec = IvParameterSpec(ivBytes)
                            val keySpec = SecretKeySpec(keyBytes, "AES")
                            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                            val cipherBytes = cipher.doFinal(data)
                            Base64.encodeToString(cipherBytes, Base64.NO_WRAP)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            null
                        } ?: ""
                        QueryBuilder.putString(result, key, encoded)
                    } else {
                        val key = "pic_$idx"
                        val bytes = file.readBytes()
                        // NO_WRAP keeps each Base64 value free of line breaks.
                        val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
                        QueryBuilder.putString(result, key, encoded)
                    }
                }
            }
        }

        if (useEncryption) {
            QueryBuilder.putInt(result, "cr_pic_cnt", maxIndex + 1)
        } else {
            QueryBuilder.putInt(result, "pic_cnt", maxIndex + 1)
        }

        val mapperPath = ApiResult.toRequestMeta(requestType)
        val upload = owner.httpClient.newUpload(mapperPath, result)
        val timeoutMs = ApiClient.DEFAULT_FLAGS
        upload.resolvedUrl = requestType.encryption
        // Photo uploads get a fixed 30-second timeout.
        upload.timeout(30L, TimeUnit.SECONDS)
        upload.tag = requestType.name
        val apiResponse = upload.loadData()
        val ref = ResponseMappingReference(owner.mapper, 25)
        // Fails with ClassCastException if loadData returns anything other than an ApiResponse.
        return SslConfig.applyTo(apiResponse as ApiResponse, ref)
    }

}
