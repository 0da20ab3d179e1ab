/*
 * Calls WindowUtils.onBootCompleted with the receiving context when the system boot-completed
 * broadcast arrives, and does nothing for other actions or a null context.
 */
package ru.seltetia.android.pult.service.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import work.scheduling.WindowUtils

class BootCompletedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            WindowUtils.onBootCompleted(context)
        }
    }
}
