package app.motivation

import app.planning.MotivationStep

/**
 * Where the driver stands in a motivation plan: the [step] being worked towards, the amount
 * reached so far ([current]) and the step's position in the plan ([index]).
 */
class MotivationProgress(
    @JvmField val step: MotivationStep,
    @JvmField val current: Int,
    @JvmField val index: Int,
)
