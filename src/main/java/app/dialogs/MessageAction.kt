package app.dialogs

import ru.seltetia.android.pult.R

/** A button a message preview can offer; [label] is its text. */
enum class MessageAction(val label: Int) {
    BUILD_ROUTE(R.string.chat_build_route),
    CALL(R.string.call),
    CALL_TO_PHONE(R.string.call),
    GO_TO_CHAT(R.string.message_action_go_to_chat),
    UPLOAD_DOCS(R.string.message_action_upload_docs),
    GET_DOCUMENT(R.string.message_action_get_document),
    OPEN_AUTO_INSPECTION(R.string.message_action_open_auto_inspection),
    OPEN_PHOTO_INSPECTION(R.string.notification_button_open_photo_inspection),
    OPEN_FEEDBACK_DIALOG(R.string.feedback),
}
