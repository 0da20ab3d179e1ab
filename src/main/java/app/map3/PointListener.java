/*
 * Callback that receives the ScreenPoint passed with each tap.
 */
package app.map3;

import ru.alneria.sdk.map.ScreenPoint;

public interface PointListener {

	void onTap(ScreenPoint point);
}
