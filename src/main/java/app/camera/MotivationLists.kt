package app.camera

import app.planning.PaymentPlan

/** The motivation plans of one server answer: the history ("m_s2r") and the current ("m_s2"). */
class MotivationLists(
    val historyPlans: List<PaymentPlan>,
    val plans: List<PaymentPlan>,
)
