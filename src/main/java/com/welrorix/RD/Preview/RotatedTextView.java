/*
 * Draws white text lines centred on a dark rounded box, with the whole drawing rotated by the
 * preview's ui_rotation about the canvas centre and shifted down by a dp offset. onDraw measures
 * the lines once per draw and sizes the box and places the baselines from the same numbers.
 */
package com.welrorix.RD.Preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

class RotatedTextView extends View {
	final Preview preview;
	final int offsetYDp;
	private String [] lines = null;
	private Paint paint = new Paint();
	private Rect bounds = new Rect();
	private Rect subBounds = new Rect();
	private RectF rect = new RectF();

	public RotatedTextView(Preview preview, String text, Context context, int offsetYDp) {
		super(context);
		this.preview = preview;
		this.offsetYDp = offsetYDp;
		// The text is split once here, and every draw reuses the lines; String.split drops
		// trailing empty lines.
		lines = text.split("\n");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float scale = getResources().getDisplayMetrics().density;
		paint.setTextSize(14 * scale + 0.5f); // convert dps to pixels
		paint.setShadowLayer(1, 0, 1, Color.BLACK);
		// This builds the union of all lines' glyph bounds, so the box fits the widest line and
		// the deepest ascent and descent.
		boolean first = true;
		for(String line : lines) {
			paint.getTextBounds(line, 0, line.length(), subBounds);
			if( first ) {
				bounds.set(subBounds);
				first = false;
			}
			else {
				bounds.top = Math.min(subBounds.top, bounds.top);
				bounds.bottom = Math.max(subBounds.bottom, bounds.bottom);
				bounds.left = Math.min(subBounds.left, bounds.left);
				bounds.right = Math.max(subBounds.right, bounds.right);
			}
		}
		// The step between baselines is one line's height plus 2 px. The box then grows by half
		// the extra lines' span on each side: with top -15, bottom 5 and three lines, gap is 22,
		// so top becomes -37 and bottom 27.
		int gap = bounds.bottom - bounds.top + 2; // add extra space between lines
		bounds.bottom += (lines.length-1)*gap/2;
		bounds.top -= (lines.length-1)*gap/2;
		final int padding = (int) (14 * scale + 0.5f);
		final int offset_y = (int) (offsetYDp * scale + 0.5f); // convert dps to pixels

		canvas.save();
		canvas.rotate(preview.ui_rotation, canvas.getWidth()/2, canvas.getHeight()/2);

		rect.left = canvas.getWidth()/2 - bounds.width()/2 + bounds.left - padding;
		rect.top = canvas.getHeight()/2 + bounds.top - padding + offset_y;
		rect.right = canvas.getWidth()/2 - bounds.width()/2 + bounds.right + padding;
		rect.bottom = canvas.getHeight()/2 + bounds.bottom + padding + offset_y;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(50, 50, 50));
		final float radius = 24 * scale + 0.5f; // convert dps to pixels
		canvas.drawRoundRect(rect, radius, radius, paint);

		paint.setColor(Color.WHITE);
		// The first baseline sits half the extra span above the centre, so three lines with gap 22
		// land at centre -22, centre and centre +22, inside the grown box.
		int ybase = canvas.getHeight()/2 + offset_y - (lines.length-1)*gap/2;
		for(String line : lines) {
			canvas.drawText(line, canvas.getWidth()/2 - bounds.width()/2, ybase, paint);
			ybase += gap;
		}

		// Restoring undoes the rotation, so later drawing on this canvas is not rotated.
		canvas.restore();
	}
}
