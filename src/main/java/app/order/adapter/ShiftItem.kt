/*
 * Wraps one MelvaLioModel as a row of a shift list.
 */
package app.order.adapter

import melvalio.MelvaLioModel

class ShiftItem(val shift: MelvaLioModel) : ShiftListItem()
