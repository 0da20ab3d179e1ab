/*
 * Builds the list of WorkManager schedulers: one platform scheduler chosen by API level, always
 * followed by a GreedyScheduler. On API 23 and above it uses SystemJobScheduler and enables
 * SystemJobService. Below that it tries to load a GCM scheduler by reflection and, if that fails,
 * falls back to SystemAlarmScheduler with SystemAlarmService enabled. The returned list always has
 * exactly two entries, with the platform scheduler first.
 */
package work.scheduling

import android.content.Context
import android.os.Build
import androidx.work.Clock
import androidx.work.Configuration
import androidx.work.Logger
import androidx.work.impl.Processor
import androidx.work.impl.Scheduler
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import androidx.work.impl.background.systemalarm.SystemAlarmScheduler
import androidx.work.impl.background.systemalarm.SystemAlarmService
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.background.systemjob.SystemJobService
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.PackageManagerHelper
import androidx.work.impl.utils.taskexecutor.TaskExecutor

fun createSchedulers(context:Context, configuration:Configuration, taskExecutor:TaskExecutor, workDatabase:WorkDatabase, trackers:Trackers, processor:Processor):List<Scheduler> {
   val TAG=Logger.tagWithPrefix("Schedulers")
   val scheduler:Scheduler
   if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
      scheduler=SystemJobScheduler(context, workDatabase, configuration)
      // The service component is enabled so the system can bind to it for the jobs this scheduler
      // posts.
      PackageManagerHelper.setComponentEnabled(context, SystemJobService::class.java, true)
      Logger.get().debug(TAG, "Created SystemJobScheduler and enabled SystemJobService")
   }
   else {
      // The GCM scheduler is optional and looked up by reflection; the alarm scheduler is the fallback.
      var fs:Scheduler?=null
      try {
         // The constructor must take exactly (Context, Clock). A missing class, a signature
         // mismatch or a failed cast all land in the catch.
         fs=Class.forName("androidx.work.impl.background.gcm.GcmScheduler").getConstructor(Context::class.java, Clock::class.java).newInstance(context, configuration.clock) as Scheduler
         Logger.get().debug(TAG, "Created androidx.work.impl.background.gcm.GcmScheduler")
      }
      catch (e:Throwable) {
         Logger.get().debug(TAG, "Unable to create GCM Scheduler", e)
         // Any failure leaves fs null, which selects the alarm fallback below.
         fs=null
      }
      if (fs==null){
         scheduler=SystemAlarmScheduler(context)
         PackageManagerHelper.setComponentEnabled(context, SystemAlarmService::class.java, true)
         Logger.get().debug(TAG, "Created SystemAlarmScheduler")
      }
      else {
         scheduler=fs
      }
   }
   // The greedy scheduler's WorkLauncherImpl wraps the same processor and executor that the caller
   // passed in, so in-process work runs through that shared Processor.
   return listOf(
      scheduler,
      GreedyScheduler(
         context,
         configuration,
         trackers,
         processor,
         WorkLauncherImpl(processor, taskExecutor),
         taskExecutor
      )
   )
}
