/*
 * Feeds DiffUtil for several list types. DiffUtil asks areItemsTheSame to pair old and new rows,
 * then asks areContentsTheSame on paired rows to decide whether a row must be rebound. The kind
 * chosen at construction fixes which cast and comparison both methods use. Apart from kind 1,
 * positions are read and cast without checks, so an element of another type fails with
 * ClassCastException.
 */
package app.chat.ui

import androidx.recyclerview.widget.DiffUtil
import app.order.adapter.BaseItem
import app.order.adapter.ChatTextItem
import app.order.adapter.EnumOptionItem
import app.entries.HistoryItem
import app.form.FormField
import app.registration2.FileEntry

/**
 * Shared diff callback. kind selects the element type: 0 HistoryItem, 1 FileEntry, 2 BaseItem
 * rows, any other FormField.
 */
class ChatDiffCallback : DiffUtil.Callback {

    val kind: Int
    val oldData: List<*>
    val newData: List<*>

    constructor(
        kind: Int,
        oldData: ArrayList<*>,
        newData: List<*>
    ) {
        this.kind = kind
        this.oldData = oldData
        this.newData = newData
    }

    constructor(oldData: List<*>, newData: List<*>) {
        // Kind 3 has no branch of its own. Any value other than 0, 1 or 2 reaches the FormField
        // comparisons.
        this.kind = 3
        this.oldData = oldData
        this.newData = newData
    }

    override fun getOldListSize(): Int = oldData.size

    override fun getNewListSize(): Int = newData.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (kind) {
            0 -> {
                val left = oldData[oldItemPosition] as HistoryItem
                val right = newData[newItemPosition] as HistoryItem
                // This uses HistoryItem's own equals. A row paired by class and owner but unequal
                // here is reported as changed and rebound in place.
                left == right
            }
            1 -> {
                // Out-of-range positions read as null, and two nulls count as equal by id.
                val left = oldData.getOrNull(oldItemPosition) as FileEntry?
                val right = newData.getOrNull(newItemPosition) as FileEntry?
                left?.id == right?.id
            }
            2 -> {
                val left = oldData[oldItemPosition] as BaseItem
                val right = newData[newItemPosition] as BaseItem
                when {
                    // Mixed row types never match. A change to expanded makes the contents differ even
                    // while the items stay the same.
                    left is EnumOptionItem && right is EnumOptionItem -> {
                        left.option == right.option && left.expanded == right.expanded
                    }
                    left is ChatTextItem && right is ChatTextItem -> {
                        left.text == right.text && left.expanded == right.expanded
                    }
                    else -> false
                }
            }
            else -> {
                val left = oldData[oldItemPosition] as FormField
                val right = newData[newItemPosition] as FormField
                left == right
            }
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (kind) {
            0 -> {
                val left = oldData[oldItemPosition] as HistoryItem
                val right = newData[newItemPosition] as HistoryItem
                // Rows pair only when they share the exact runtime class and owner, so a change of
                // class counts as a removal plus an insertion.
                left::class.java == right::class.java && left.owner == right.owner
            }
            1 -> {
                val left = oldData.getOrNull(oldItemPosition) as FileEntry?
                val right = newData.getOrNull(newItemPosition) as FileEntry?
                left != null && right != null
            }
            2 -> {
                val left = oldData[oldItemPosition] as BaseItem
                val right = newData[newItemPosition] as BaseItem
                when {
                    // Only the row type matters for pairing. Option, text and expanded are left to
                    // areContentsTheSame.
                    left is EnumOptionItem && right is EnumOptionItem -> true
                    left is ChatTextItem && right is ChatTextItem -> true
                    else -> false
                }
            }
            else -> {
                val left = oldData[oldItemPosition] as FormField
                val right = newData[newItemPosition] as FormField
                // Form fields pair up by type alone. Contents are checked by equality in areContentsTheSame.
                left.type == right.type
            }
        }
    }
}
