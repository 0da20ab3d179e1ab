package work

/** WorkManager's token for one start of a work item, which stopping that run takes. */
typealias WorkToken = androidx.work.impl.StartStopToken
