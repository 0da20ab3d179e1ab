package common

/** WorkManager's id of one work item and its generation, which a finished run is reported under. */
typealias WorkId = androidx.work.impl.model.WorkGenerationalId
