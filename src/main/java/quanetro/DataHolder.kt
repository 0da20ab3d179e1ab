/*
 * Carries a single TripSummary value as a BaseState.
 */
package quanetro

import app.model.TripSummary

class DataHolder(val data: TripSummary) : BaseState()
