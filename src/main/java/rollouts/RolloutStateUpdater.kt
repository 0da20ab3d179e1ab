/*
 * Copies a rollouts state into Crashlytics rollout assignments. When the stored assignment list
 * changes, the new list is handed to the disk worker. The list object serves as both the store and
 * the lock, so the update and the submission happen together under it.
 */
package rollouts

import android.util.Log
import app.dispatch4.TaskRunnable
import app.ui2.PushPreviewDialog
import com.google.firebase.crashlytics.internal.metadata.RolloutAssignmentList
import app.workers.Workers
import com.google.firebase.crashlytics.internal.metadata.RolloutAssignment
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState

class RolloutStateUpdater(@JvmField val userMetadata: PushPreviewDialog) {
  fun updateRolloutsState(rolloutsState: RolloutsState) {
    // Each assignment is copied with its value capped at 256 characters, so a 300-character value
    // keeps only its first 256.
    val pendingAssignments =
      rolloutsState.rolloutAssignments.map { assignment ->
        RolloutAssignment.create(
          assignment.rolloutId,
          assignment.parameterKey,
          // Parameter values longer than 256 characters are truncated.
          assignment.parameterValue.let { if (it.length > 256) it.substring(0, 256) else it },
          assignment.variantId,
          assignment.templateVersion,
        )
      }

    synchronized(userMetadata.tapListener as RolloutAssignmentList) {
      // Work is submitted only when the update reports a change.
      if ((userMetadata.tapListener as RolloutAssignmentList).updateRolloutAssignmentList(pendingAssignments)) {
        (userMetadata.target as Workers).diskWorker.submit(
          TaskRunnable(22, userMetadata, (userMetadata.tapListener as RolloutAssignmentList).rolloutAssignmentList)
        )
      }
    }
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
      Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
    }
  }
}
