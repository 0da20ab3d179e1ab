/*
 * Callback contract for a drag: start data, each moved screen point, end.
 */
package app.map3;

import ru.alneria.sdk.map.DragBeginData;
import ru.alneria.sdk.map.ScreenPoint;

public interface DragListener {
	void onDragBegin(DragBeginData data);
	void onDragMove(ScreenPoint point);
	void onDragEnd();
}
