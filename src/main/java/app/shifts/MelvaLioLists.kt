package app.shifts

import melvalio.MelvaLioModel

/**
 * The paid shifts of one server answer: the shifts on offer ("asht"), the shifts already taken
 * ("ashtr", newest first) and the status code of the answer.
 */
class MelvaLioLists(
    val shifts: List<MelvaLioModel>,
    val history: List<MelvaLioModel>,
    val status: Int,
)
