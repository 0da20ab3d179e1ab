package adapters

import app.order.adapter.TextSubtextItem

/** A driver-profile row that starts [action] when tapped, shown as text and subtext. */
class ActionItem(val action: ProfileAction, text: String, subtext: String) : TextSubtextItem(text, subtext)
