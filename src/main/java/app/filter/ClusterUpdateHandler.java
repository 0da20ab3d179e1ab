/*
 * Keeps at most one ClusterUpdateRunnable running on the renderer's executor. Message 0 takes the
 * pending task, gives it the map bounds, the camera zoom and a ZoomLevel, sets busy and executes
 * it. The task posts message 1 when it finishes, which clears busy and sends 0 again if a newer
 * task was stored in the meantime.
 */
package app.filter;

import common.Holder;
import app.maps.CameraPositionParcel;
import app.projection.ZoomLevel;

import android.os.Handler;
import android.os.Message;

/**
 * Runs at most one cluster update at a time; message 1 signals that the running update finished.
 */
public final class ClusterUpdateHandler extends Handler {
  public final ClusterRenderer renderer;
  /**
   * True from the hand-off to the executor until message 1 arrives; message 0 does nothing while
   * it is set.
   */
  public boolean busy = false;
  public ClusterUpdateRunnable pendingTask = null;

  public ClusterUpdateHandler(final ClusterRenderer renderer) {
    this.renderer = renderer;
  }

  @Override
  public final void handleMessage(final Message msg) {
    if (msg.what == 1) {
      this.busy = false;
      if (this.pendingTask != null) {
        this.sendEmptyMessage(0);
      }
    } else {
      this.removeMessages(0);
      if (!this.busy && this.pendingTask != null) {
        this.renderer.mapView.getProjection();
        final CameraPositionParcel visibleRegion = this.renderer.mapView.getBounds();
        final Holder wrapper = new Holder(visibleRegion);
        ClusterUpdateRunnable task;
        // The read, the clear and setting busy happen as one step with respect to other code that
        // synchronizes on this handler.
        synchronized (this) {
          task = this.pendingTask;
          this.pendingTask = null;
          this.busy = true;
        }

        task.onComplete = () -> sendEmptyMessage(1);
        task.projection = wrapper;
        task.zoom = this.renderer.cameraSource.getCameraPosition().getZoom();
        // World width in pixels at the lower of the new and previous zoom; for example, zoom 3 and
        // zoom 5 give 2^3 * 256 = 2048.
        final double worldSize = Math.pow(2.0, Math.min(task.zoom, task.renderer.zoom)) * 256.0;
        task.zoomState = new ZoomLevel(worldSize);
        this.renderer.executor.execute(task);
      }
    }

  }
}
