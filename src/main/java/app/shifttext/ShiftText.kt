package app.shifttext

import android.content.Context
import melvalio.ConditionType
import melvalio.MelvaLioModel
import schedule2.ScheduleUtils

/** The shift's schedule as text, formatted for [type] (see ScheduleUtils.formatSummary). */
fun MelvaLioModel.periodText(context: Context, type: ConditionType): String =
    ScheduleUtils.formatSummary(this, context, type)

/** The note naming the values this shift leaves unset, or "" when all are set. */
fun MelvaLioModel.noteText(context: Context): String =
    ScheduleUtils.describeMissingFields(this, context)
