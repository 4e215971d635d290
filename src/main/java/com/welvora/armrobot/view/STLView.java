/*
 * Builds the robot's 3D view. The constructor reads each part model from the app's assets into an
 * STLObject, hands the parts to an STLRenderer, sets a fixed orange colour and registers that
 * renderer. onTouchEvent then writes gestures straight into the renderer's public angle, position
 * and scale fields. pinchStartDistance also records gesture state: 0 means no pinch yet, a
 * positive value is the spacing when the second finger landed, and -1 means a pinch has ended
 * while a finger is still down.
 */
package com.welvora.armrobot.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.welvora.armrobot.object.STLObject;
import com.welvora.armrobot.renderer.STLRenderer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The 3D view: draws the robot's parts (assets arm/ or scara/) with an STLRenderer. A one-finger
 * drag turns the model, or pans it after setRotate(false); a two-finger pinch zooms.
 */
public class STLView extends GLSurfaceView {

	/**
	 * Degrees of turn per pixel of drag, so a 40 px move turns the model by 20 degrees.
	 */
	private static final float TOUCH_SCALE = 0.5f;

	public STLRenderer stlRenderer;

	private boolean isRotate = true;
	private float previousX;
	private float previousY;
	private float pinchStartDistance = 0;

	public STLView(Context context, int robotType) {
		super(context);
		// Type 2 loads four scara parts; any other value loads the seven arm parts.
		if (robotType == 2) {
			stlRenderer = new STLRenderer(robotType, loadPart(context, "scara/part0.stl"), loadPart(context, "scara/part1.stl"),
					loadPart(context, "scara/part2.stl"), loadPart(context, "scara/part3.stl"));
		} else {
			stlRenderer = new STLRenderer(robotType, loadPart(context, "arm/part0.stl"), loadPart(context, "arm/part1.stl"),
					loadPart(context, "arm/part2.stl"), loadPart(context, "arm/part3.stl"), loadPart(context, "arm/part4.stl"),
					loadPart(context, "arm/part5.stl"), loadPart(context, "arm/part6.stl"));
		}
		// These are static fields, so the colour applies to every STLRenderer, not only this one.
		STLRenderer.red = 1.0f;
		STLRenderer.green = 0.6f;
		STLRenderer.blue = 0.1f;
		STLRenderer.alpha = 1.0f;
		setRenderer(stlRenderer);
	}

	/**
	 * Reads the whole asset into memory in 4 KB chunks, because STLObject parses a complete byte
	 * array. A read failure becomes an unchecked exception, so the view cannot be built when a
	 * model is missing.
	 */
	private static STLObject loadPart(Context context, String name) {
		try (InputStream in = context.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return new STLObject(out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the model " + name, e);
		}
	}

	public void setRotate(boolean rotate) {
		isRotate = rotate;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			previousX = event.getX();
			previousY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pinchStartDistance = spacing(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				// Scale is the ratio to the spacing at the second touch, so fingers spread from
				// 100 to 200 px give 2.0. Scale is left as it is while the state is 0 or -1.
				if (pinchStartDistance > 0) {
					stlRenderer.scale = spacing(event) / pinchStartDistance;
				}
			} else if (pinchStartDistance == 0) {
				// Reached only with one finger down and no pinch since the first finger landed. dx
				// and dy are measured from the previous event, so each move adds only its own
				// step.
				float dx = event.getX() - previousX;
				float dy = event.getY() - previousY;
				if (isRotate) {
					stlRenderer.angleX += dx * TOUCH_SCALE;
					stlRenderer.angleY += dy * TOUCH_SCALE;
				} else {
					// Panning runs opposite in X and along in Y: a drag of +40, +30 gives
					// positionX -40 and positionY +30.
					stlRenderer.positionX -= dx;
					stlRenderer.positionY += dy;
				}
				previousX = event.getX();
				previousY = event.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The drag waits for every finger to lift, so the one left does not jump the model.
			if (pinchStartDistance > 0) {
				// setScale runs only when a pinch actually started, and before the state becomes
				// -1.
				stlRenderer.setScale();
			}
			pinchStartDistance = -1;
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the last finger resets the state to 0, so the next one-finger drag works
			// again.
			pinchStartDistance = 0;
			break;
		}
		// Returns true for every event, so the view keeps receiving the rest of each gesture.
		return true;
	}

	/**
	 * Distance between pointers 0 and 1. It is called only on a pointer-down or with at least two
	 * pointers, so index 1 exists.
	 */
	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
