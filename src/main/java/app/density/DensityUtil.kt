package app.density

import app.geo.ActionType
import app.message.CategoryType
import app.message.CommandMessage
import org.json.JSONObject

/**
 * Reads the server's commands out of message texts, both the pushes (CallbackDispatcher) and the
 * texts that come with the orders (MessageParser). A command is a JSON object whose "cmd" names
 * an [ActionType] (by its constant name, any case), with the action's argument in "text" (or
 * "txt"), the message type code in "tp", and optionally the "udid" of the one device it is meant
 * for. Anything else is an ordinary message and gives null.
 */
object DensityUtil {

    /**
     * The command in [content], carrying [messageId], or null when [content] holds no command, an
     * unknown action, or a command addressed to another device than [udid].
     */
    @JvmStatic
    fun parseMessage(content: String, messageId: String?, udid: String): CommandMessage? {
        val json = try {
            JSONObject(content)
        } catch (e: Exception) {
            return null
        }
        val name = json.optString("cmd", "")
        if (name.isEmpty()) {
            return null
        }
        val action = ActionType.values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: return null
        val target = json.optString("udid", "")
        if (target.isNotEmpty() && target != udid) {
            return null
        }
        val text = json.optString("text", json.optString("txt", "")).let { if (it.isNotEmpty()) it else null }
        return CommandMessage(messageId, CategoryType.typeFromCode(json.optInt("tp", 0)), action, text)
    }
}
