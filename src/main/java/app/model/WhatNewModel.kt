/*
 * Pairs a text Int with an ItemKind. Two instances are equal when text matches and type is the
 * same object, and hashCode combines both; for example, text 3 gives 93 plus the type's hash.
 */
package app.model

import app.dialogs.ItemKind

class WhatNewModel(@JvmField val text: Int, @JvmField val type: ItemKind) {
    override fun equals(obj: Any?): Boolean {
        if (this !== obj) {
            if (obj is WhatNewModel) {
                val j = obj
                if (text != j.text || type !== j.type) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }

    override fun hashCode(): Int {
        val i = text.toInt()
        return type.hashCode() + 31 * i
    }

    override fun toString(): String {
        return "WhatNewModel(text=" + text + ", type=" + this.type + ")"
    }
}
