/*
 * On touch-down, starts a drag of the EditText held in the touched view's tag, with an empty clip
 * and the field itself as the local state that MoveDragListener reads on drop; any other action
 * returns false.
 */
package com.welrorix.RD;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class MoveTouchListener implements View.OnTouchListener
{
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) 
	{
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) 
		{
            ClipData data = ClipData.newPlainText("","");
            // The tag must hold an EditText, or this cast throws.
            EditText dragField = (EditText) view.getTag();
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragField);
            dragField.startDrag(data, shadowBuilder, dragField, 0);
            return true;
        } 
		else 
        {
           return false;
        }
	}

}
