/*
 * Logs every drag event on the target view and handles drops of an EditText onto the shared image
 * view. On a drop it turns the drop point into source-image coordinates of NVSUtility.iView, then
 * replaces the view's areas with a single 400 by 200 rectangle there. It also records the field in
 * NVSUtility.dragField. NVSUtility.iView and lImageContainer must be set before a drop, or the
 * drop case throws.
 */
package com.welrorix.RD;

import android.graphics.Rect;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;

import com.davemorrissey.labs.subscaleview.Area;

import java.util.ArrayList;

public class MoveDragListener implements View.OnDragListener 
{
	private static final String TAG = "NVS::OnDragListener";
	@Override
	public boolean onDrag(View v, DragEvent event) 
	{
		final int action = event.getAction();
		switch(action) 
		{
		case DragEvent.ACTION_DRAG_STARTED:
			Log.i(TAG, "onDrag ACTION_DRAG_STARTED, X=" + event.getX() + ",Y=" + event.getY());
			break;
		
		case DragEvent.ACTION_DRAG_ENTERED:
			Log.i(TAG, "onDrag ACTION_DRAG_ENTERED, X=" + event.getX() + ",Y=" + event.getY());
			break;
			
		case DragEvent.ACTION_DRAG_EXITED:
			Log.i(TAG, "onDrag ACTION_DRAG_EXITED, X=" + event.getX() + ",Y=" + event.getY());
			break;

		case DragEvent.ACTION_DROP:
			Log.i(TAG, "onDrag ACTION_DROP, X=" + event.getX() + ",Y=" + event.getY());
			// The local state is the EditText that MoveTouchListener passes as the third argument
			// to startDrag.
			View view = (View) event.getLocalState();
			EditText dragField = (EditText) view;
			
			// The drop point minus half the field's size gives the field's top-left corner, minus
			// the offsets of the image view and its container. For example, x 600, width 200,
			// iView x 50 and container x 0 give 600 - 100 - 50 - 0 = 450 view pixels, then mapped
			// to image pixels.
			float x = event.getX() - (dragField.getWidth() / 2) - NVSUtility.iView.getX() - NVSUtility.lImageContainer.getX();
			x = NVSUtility.iView.viewToSourceX(x);
			float y = event.getY() - (dragField.getHeight() / 2) - NVSUtility.iView.getY() - NVSUtility.lImageContainer.getY();
			y = NVSUtility.iView.viewToSourceY(y);
			
			Log.i(TAG, "onDrag ACTION_DROP translated, X=" + x + ",Y=" + y + ", iView Left=" + NVSUtility.iView.getX() + ", loImage left=" + (-NVSUtility.lImageContainer.getX()));
			
			ArrayList<Area> areas = new ArrayList<Area>();
			Area area = new Area();
			// The rectangle is in source-image pixels, 400 wide and 200 tall, from the dropped
			// corner.
			area.Rectangle = new Rect((int)x, (int)y, (int)x + 400, (int)y + 200);
			area.ID = "1";
			areas.add(area);
			
			NVSUtility.iView.setAreas(areas);
			NVSUtility.iView.invalidate();
			
			NVSUtility.dragField = dragField;
			break;
			
		case DragEvent.ACTION_DRAG_ENDED:
			Log.i(TAG, "onDrag ACTION_DRAG_ENDED, X=" + event.getX() + ",Y=" + event.getY());
			break;

		default:
			Log.i(TAG, "onDrag default, X=" + event.getX() + ",Y=" + event.getY());
			break;
		}
		// Returning true, including for ACTION_DRAG_STARTED, keeps Android sending this view the
		// rest of the drag's events.
		return true;
	}
}
