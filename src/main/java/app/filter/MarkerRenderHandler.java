/*
 * Collects marker work from a background update thread and applies it on the main looper.
 * Producers add to the lists under the lock and send message 0. handleMessage runs up to ten tasks
 * per message, reschedules after 10 ms while work remains, and signals drained when all lists are
 * empty, which wakes waitUntilIdle. While work is pending, it also registers as an idle handler,
 * so an idle queue triggers another batch.
 */
package app.filter;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import app.maps.ZoomPosition;
import app.markers.MapEventListener;
import app.markers.MarkerRemovalCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Applies queued marker additions, removals and animations on the main thread in small batches.
 */
public final class MarkerRenderHandler extends Handler implements MessageQueue.IdleHandler {
  /**
   * Guards the five lists between producer threads and the main thread; drained is awaited and
   * signalled under it.
   */
  public final ReentrantLock lock = new ReentrantLock();
  public final Condition drained = lock.newCondition();
  public final LinkedList nonUrgentTasks = new LinkedList<>();
  public final LinkedList urgentTasks = new LinkedList<>();
  public final LinkedList removedMarkers = new LinkedList<>();
  /**
   * processNextTask removes the markers queued here from the map before it serves any other list.
   */
  public final LinkedList addedMarkers = new LinkedList<>();
  public final LinkedList animations = new LinkedList<>();
  public boolean idleHandlerAdded;
  public final ClusterRenderer renderer;

  public MarkerRenderHandler(final ClusterRenderer renderer) {
    // Bound to the main looper, so every marker change happens on the main thread, whichever
    // thread created the handler.
    super(Looper.getMainLooper());
    this.renderer = renderer;
  }

  public final void queueClusterTask(final boolean urgent, final MarkerAddTask task) {
    final ReentrantLock lock = this.lock;
    lock.lock();

    try {
      // Sending while holding the lock still works: the main thread cannot start the batch until
      // the unlock, and it then sees the new task.
      this.sendEmptyMessage(0);
      if (urgent) {
        this.urgentTasks.add(task);
      } else {
        this.nonUrgentTasks.add(task);
      }

    } finally {
      lock.unlock();
    }

  }

  public final boolean hasPendingWork() {
    final ReentrantLock lock = this.lock;
    try {
      lock.lock();
      return !(this.nonUrgentTasks.isEmpty() && this.urgentTasks.isEmpty() && this.addedMarkers.isEmpty() && this.removedMarkers.isEmpty() && this.animations.isEmpty());
    } finally {
      lock.unlock();
    }
  }

  /**
   * Does one unit of work in a fixed order: markers queued in addedMarkers, animation starts,
   * urgent adds, non-urgent adds, then removedMarkers. It does nothing when all lists are empty,
   * and it is called with the lock held.
   */
  public final void processNextTask() {
    final ClusterRenderer renderer = this.renderer;
    if (!this.addedMarkers.isEmpty()) {
      final ZoomPosition m = (ZoomPosition) this.addedMarkers.poll();
      renderer.markerCache.remove(m);
      renderer.clusterMarkerCache.remove(m);
      final MarkerRemovalCallback callback = (MarkerRemovalCallback) ((HashMap) renderer.clusterManager.markerManager.allObjects).get(m);
      if (callback != null) {
        callback.remove(m);
      }
    } else if (!this.animations.isEmpty()) {
      final MarkerMoveAnimator moveAnimator = (MarkerMoveAnimator) this.animations.poll();
      // The animator runs from 0 to 1, and the move animator maps each fraction to a position.
      final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
      animator.setInterpolator(ClusterRenderer.INTERPOLATOR);
      animator.addUpdateListener(moveAnimator);
      animator.addListener(moveAnimator);
      animator.start();
    } else if (!this.urgentTasks.isEmpty()) {
      MarkerAddTask.queueMarkerUpdate((MarkerAddTask) this.urgentTasks.poll(), this);
    } else if (!this.nonUrgentTasks.isEmpty()) {
      MarkerAddTask.queueMarkerUpdate((MarkerAddTask) this.nonUrgentTasks.poll(), this);
    } else if (!this.removedMarkers.isEmpty()) {
      final ZoomPosition m = (ZoomPosition) this.removedMarkers.poll();
      renderer.markerCache.remove(m);
      renderer.clusterMarkerCache.remove(m);
      final MarkerRemovalCallback callback = (MarkerRemovalCallback) ((HashMap) renderer.clusterManager.markerManager.allObjects).get(m);
      if (callback != null) {
        callback.remove(m);
      }
    }

  }

  public final void queueMarkerTask(final boolean addTask, final ZoomPosition marker) {
    final ReentrantLock lock = this.lock;
    lock.lock();

    try {
      this.sendEmptyMessage(0);
      if (addTask) {
        this.addedMarkers.add(marker);
      } else {
        this.removedMarkers.add(marker);
      }

    } finally {
      lock.unlock();
    }

  }

  /**
   * Blocks the caller until every list is empty. It must not run on the main thread, because only
   * handleMessage on that thread signals drained.
   */
  public final void waitUntilIdle() {
    while (this.hasPendingWork()) {
      this.sendEmptyMessage(0);
      final ReentrantLock lock = this.lock;
      lock.lock();

      try {
        // Rechecking under the lock closes the gap in which a batch could empty the lists and
        // signal before this thread begins waiting.
        if (this.hasPendingWork()) {
          this.drained.await();
        }
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      } finally {
        lock.unlock();
      }
    }

  }

  @Override
  public final void handleMessage(final Message message) {
    if (!this.idleHandlerAdded) {
      Looper.myQueue().addIdleHandler(this);
      this.idleHandlerAdded = true;
    }

    this.removeMessages(0);
    final ReentrantLock lock = this.lock;
    lock.lock();

    try {
      // Ten steps per message keep each main-thread turn short; for example, 25 queued adds take
      // three messages.
      for (int i = 0; i < 10; i++) {
        this.processNextTask();
      }

      if (!this.hasPendingWork()) {
        this.idleHandlerAdded = false;
        Looper.myQueue().removeIdleHandler(this);
        // Wakes every waitUntilIdle caller now that nothing is left.
        this.drained.signalAll();
      } else {
        // Work remains, so another batch is scheduled 10 ms later.
        this.sendEmptyMessageDelayed(0, 10L);
      }
    } finally {
      lock.unlock();
    }

  }

  @Override
  public final boolean queueIdle() {
    // Returning true keeps this registered until handleMessage removes it after draining.
    this.sendEmptyMessage(0);
    return true;
  }
}
