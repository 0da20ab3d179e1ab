/*
 * Suspend extensions that send chat messages, sync an order timer and upload form data. Both chat
 * senders follow the same path: call the repository with lastMessageId, store the returned syncId
 * on success and mark the message SENT, call authenticate on code -3, and otherwise mark it ERROR.
 * Both upload helpers build a request for one RequestType, add fields only under certain
 * conditions, send it and return the parsed answer.
 */
package app.chat

import app.camera.CameraUtils
import app.chat.result.ResponseBase
import app.chat2.OkkChatChannel
import app.entries.MessageStatus
import app.key.ApiResult as RequestHolder
import app.order2.OrdersRepository
import app.network3.HttpRepository
import app.servers.RequestType
import app.logging.log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import order.state.LifecycleEvent
import java.io.File
import java.util.Calendar

suspend fun OkkChatChannel.sendFileMessage(id : Long, nick : String, file : File, timer : Calendar?) {

    // timer must not be null, because the !! throws before any request is made; the result must
    // also be a ResponseBase or the cast throws.
    val result = repository.sendFile(nick, file, 1,timer!!,lastMessageId) as ResponseBase

    if(result.isSuccess()) {
        // Saved so that the next send passes this syncId as lastMessageId.
        lastMessageId = result.syncId
        log("OKKChat", "send_msg SENT $id" )
        OkkChatChannel.updateMessageStatus(this, id, MessageStatus.SENT)
    }
    else {
        // On -3 the message status is left as it was; only authenticate is called.
        if(result.code==-3) {
            authenticate()
        }
        else {
            log("OKKChat", "send_msg NOT_SENT $id" )
            OkkChatChannel.updateMessageStatus(this, id, MessageStatus.ERROR)
        }
    }
}

suspend fun OkkChatChannel.sendTextMessage(id : Long, nick : String, message : String, timer : Calendar?) {

    // Same flow as sendFileMessage, calling sendMessage without the extra 1 argument.
    val result = repository.sendMessage(nick, message ,timer!!,lastMessageId) as ResponseBase

    if(result.isSuccess()) {
        lastMessageId = result.syncId
        log("OKKChat", "send_msg OK $id" )
        OkkChatChannel.updateMessageStatus(this, id, MessageStatus.SENT)
    }
    else {
        if(result.code==-3) {
            authenticate()
        }
        else {
            log("OKKChat", "send_msg ERROR $id" )
            OkkChatChannel.updateMessageStatus(this, id, MessageStatus.ERROR)

        }
    }
}

suspend fun OrderTimerHelper.syncOrderTimer(scope : CoroutineScope,orderId: Long) {
    // The fetch runs on the io dispatcher; if the scope is cancelled meanwhile, the check below
    // drops the response without touching timer state.
    val response = withContext(repository.dispatchers.io) {
        repository.fetchOrderTimer(orderId)
    }
    if(!scope.isActive) return
    if(response.isSuccess()) {
        val timer = response.payload
        if (timer != null) {
            // A snapshot is applied when startCalendar is set, or when it is not set and the state
            // is RUNNING or ON_PAUSE. Any other state restarts the timer with RESET. A missing
            // payload or a failed response calls reset().
            if(timer.startCalendar!=null) {
                applySnapshot(orderId, timer)
            }
            else {
                val state = timer.state
                if(state==LifecycleEvent.RUNNING ||
                   state==LifecycleEvent.ON_PAUSE ) {
                    applySnapshot(orderId, timer)
                }
                else
                    restartTimer(orderId, LifecycleEvent.RESET)
            }
        } else
            reset()
    }
    else {
        reset()
    }
}

suspend fun OrdersRepository.sendOrderContacts(email : String?, phone : String?,  id : Long ): Any? {

    val freq =
        RequestHolder.toRequest(this, RequestType.PULT_SEND_KKM_DATA).apply {

            putLong("order_id",id)

            // use_order_contacts=1 is sent only when both phone and email are null or empty.
            // Otherwise each non-empty value is sent by itself. For example, an empty phone with a
            // non-empty email sends only email.
            if((phone==null || phone.isEmpty()) &&
                (email==null || email.isEmpty()) ) {
                putInt("use_order_contacts",1)
            }

            if(phone!=null && phone.isNotEmpty()) {

                putString("phone",phone)

            }

            if(email!=null && email.isNotEmpty()) {

                putString("email",email)

            }

        }

    val request = httpClient.newUpload(
        RequestHolder.toRequestMeta(RequestType.PULT_SEND_KKM_DATA),freq)
    val answer = request.loadData()
    return CameraUtils.parseResult(answer)

}

suspend fun HttpRepository.uploadAutoData(autoId : String, data : String, trackerId : Long): Any? {

    val freq =
        RequestHolder.toRequest(this, RequestType.PULT_UPLOAD_AUTO_DATA).apply {

            putString("data",data)

            putInt("city", driverInfo.getDriverCity())

            // autoId wins when it is non-empty. The tracker id is sent as a decimal string only
            // when autoId is empty and trackerId is above 0. When neither holds, no identifier
            // field is added.
            if(autoId.isNotEmpty()) {
                putString("_id_auto",autoId)
            }
            else
            if(trackerId >0) {
                putString("tr_id_hash",trackerId.toString())
            }

        }


    // Sends through defaultHttpClient, while sendOrderContacts uses httpClient.
    val request = defaultHttpClient.newUpload(RequestHolder.toRequestMeta(RequestType.PULT_UPLOAD_AUTO_DATA),freq)
    val answer = request.loadData()
    return CameraUtils.parseResult(answer)

}
