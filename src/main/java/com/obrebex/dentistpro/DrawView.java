/*
 * A View that records each touch position and redraws all recorded positions as dots in one paint
 * colour, setting a changed flag that only setChanged clears.
 */
package com.obrebex.dentistpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tooth chart's drawing surface. Every touch of a finger becomes a Point, drawn as a dot in
 * the view's colour over its background, and marks the drawing changed.
 */
public class DrawView extends View
{
	List<Point> points = new ArrayList<Point>();
	Paint paint = new Paint();
	boolean changed;

	public DrawView(Context context)
	{
		this(context, Color.BLACK);
	}

	public DrawView(Context context, int color)
	{
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint.setColor(color);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Each point is a circle of radius 5 pixels; nothing in this class removes points, so the
		// drawing only grows.
		for (Point point : points)
			canvas.drawCircle(point.x, point.y, 5, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every motion event, including moves and the lift, adds a point, so a drag leaves a trail
		// of dots.
		Point point = new Point();
		point.x = event.getX();
		point.y = event.getY();
		points.add(point);
		changed = true;
		invalidate();
		return true;
	}

	public boolean isChanged()
	{
		return changed;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}
}
