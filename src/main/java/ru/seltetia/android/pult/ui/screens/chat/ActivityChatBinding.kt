package ru.seltetia.android.pult.ui.screens.chat

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import ru.seltetia.android.pult.R

/**
 * Views of layout activity_chat, looked up once when the layout is inflated.
 */
class ActivityChatBinding private constructor(val root: LinearLayout) {
    val toolbar: MaterialToolbar = root.findViewById<MaterialToolbar>(R.id.chatToolbar)!!
    val translateBar: View = root.findViewById<View>(R.id.chatTranslateBar)!!
    val translateStatus: TextView = root.findViewById<TextView>(R.id.chatTranslateStatus)!!
    val translateProgress: ProgressBar = root.findViewById<ProgressBar>(R.id.chatTranslateProgress)!!
    val translateButton: Button = root.findViewById<Button>(R.id.chatTranslateButton)!!
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.chatMessages)!!
    val progress: ProgressBar = root.findViewById<ProgressBar>(R.id.chatProgress)!!
    val errorBox: View = root.findViewById<View>(R.id.chatErrorBox)!!
    val errorText: TextView = root.findViewById<TextView>(R.id.chatErrorText)!!
    val retryButton: Button = root.findViewById<Button>(R.id.chatRetryButton)!!
    val inputCard: CardView = root.findViewById<CardView>(R.id.chatInputCard)!!
    val attachButton: Button = root.findViewById<Button>(R.id.chatAttachButton)!!
    val messageInput: EditText = root.findViewById<EditText>(R.id.chatMessageInput)!!
    val sendButton: Button = root.findViewById<Button>(R.id.chatSendButton)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityChatBinding =
            ActivityChatBinding(inflater.inflate(R.layout.activity_chat, null, false) as LinearLayout)
    }
}
