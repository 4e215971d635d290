/*
 * Renders a robot arm built from up to seven STL parts with OpenGL ES 1.x, plus an optional floor
 * grid and coloured axes. onSurfaceCreated sets blending, depth testing and one light,
 * onSurfaceChanged sets the perspective projection, and onDrawFrame redraws the whole scene from
 * the public camera fields on every frame. Part 0's bounding box centres the view, so stlObject0
 * must be non-null whenever a frame is drawn, the surface changes or parts are swapped in. Each
 * part draws itself from the shared revisionPos table, using its own row index. The colour and
 * display flags are static, so every instance shares them.
 */
package com.welvora.armrobot.renderer;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.welvora.armrobot.adapter.RSApiDefine;
import com.welvora.armrobot.object.STLObject;
import com.welvora.armrobot.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class STLRenderer implements GLSurfaceView.Renderer, RSApiDefine {

	public static final int FRAME_BUFFER_COUNT = 1000;

	/**
	 * Static and reset to FRAME_BUFFER_COUNT by every requestRedraw overload, so a reset through
	 * any instance or the static overload is shared.
	 */
	private static int bufferCounter = FRAME_BUFFER_COUNT;

	/**
	 * Degrees about the Y axis, so it turns the scene horizontally; angleY turns it about the X
	 * axis.
	 */
	public float angleX = 0;
	public float angleY = 18.0f;

	/**
	 * Moves the eye and its look-at target together, so changing these pans without turning the
	 * view.
	 */
	public float positionX = 0;
	public float positionY = 200;
	/**
	 * Subtracted from the model's Z translation each frame; larger values push the model farther
	 * away.
	 */
	public float distanceZ = 1000;

	/**
	 * Live zoom factor, multiplied by scale_now each frame; setScale folds it into scale_now and
	 * resets it to 0.6.
	 */
	public float scale = 0.6f;
	private float scale_remember = 0.6f;
	private float scale_now = 0.6f;

	private STLObject stlObject0 = null;
	private STLObject stlObject1 = null;
	private STLObject stlObject2 = null;
	private STLObject stlObject3 = null;
	private STLObject stlObject4 = null;
	private STLObject stlObject5 = null;
	private STLObject stlObject6 = null;

	/**
	 * Set by setTranslationZ to minus twice the largest bounding-box extent of part 0.
	 */
	public float translation_z;
	/**
	 * 1 draws all seven part slots and 2 draws the first four; any other value draws only the grid
	 * and axes.
	 */
	private int robotType;

	/**
	 * Passed to glColor4f before the parts are drawn; with GL_COLOR_MATERIAL on, this becomes
	 * their ambient and diffuse material.
	 */
	public static float red;
	public static float green;

	public static float blue;

	public static float alpha;

	/**
	 * Read on each frame; when set, the grid or axes are drawn before the parts.
	 */
	public static boolean displayGrids = true;
	public static boolean displayAxes = true;
	// per-part offset table, one row per STL part
	public float[][] revisionPos;

	/**
	 * Four-part setup: row i of revisionPos goes to part i, and slots 4 to 6 stay null, so at most
	 * four parts are drawn. Row 0 is all zeros; rows 1 to 3 set only columns 1, 2 and 5.
	 */
	public STLRenderer(int robotType, STLObject stlObject0, STLObject stlObject1, STLObject stlObject2, STLObject stlObject3) {
		this.robotType = robotType;
		this.stlObject0 = stlObject0;
		this.stlObject1 = stlObject1;
		this.stlObject2 = stlObject2;
		this.stlObject3 = stlObject3;
		this.revisionPos = new float[4][10];
		revisionPos[0][0] = 0;
		revisionPos[0][1] = 0.0f;
		revisionPos[0][2] = 0.0f;
		revisionPos[0][3] = 0.0f;
		revisionPos[0][4] = 0.0f;
		revisionPos[0][5] = 0.0f;
		revisionPos[0][6] = 0.0f;
		revisionPos[0][7] = 0.0f;
		revisionPos[0][8] = 0.0f;
		revisionPos[0][9] = 0.0f;
		revisionPos[1][0] = 0;
		revisionPos[1][1] = 0.0f;
		revisionPos[1][2] = 145.0f;
		revisionPos[1][3] = 0.0f;
		revisionPos[1][4] = 0.0f;
		revisionPos[1][5] = 1.0f;
		revisionPos[1][6] = 0.0f;
		revisionPos[1][7] = 0.0f;
		revisionPos[1][8] = 0.0f;
		revisionPos[1][9] = 0.0f;
		revisionPos[2][0] = 0;
		revisionPos[2][1] = 275.0f;
		revisionPos[2][2] = 260.0f;
		revisionPos[2][3] = 0.0f;
		revisionPos[2][4] = 0.0f;
		revisionPos[2][5] = 1.0f;
		revisionPos[2][6] = 0.0f;
		revisionPos[2][7] = 0.0f;
		revisionPos[2][8] = 0.0f;
		revisionPos[2][9] = 0.0f;
		revisionPos[3][0] = 0;
		revisionPos[3][1] = 550.0f;
		revisionPos[3][2] = 300.0f;
		revisionPos[3][3] = 0.0f;
		revisionPos[3][4] = 0.0f;
		revisionPos[3][5] = 1.0f;
		revisionPos[3][6] = 0.0f;
		revisionPos[3][7] = 0.0f;
		revisionPos[3][8] = 0.0f;
		revisionPos[3][9] = 0.0f;
	}

	/**
	 * Seven-part setup. The table is 7 by 10, but only columns 0 to 6 are assigned, so columns 7
	 * to 9 keep Java's default 0. In every row but row 0, exactly one of columns 4, 5 and 6 is 1.
	 */
	public STLRenderer(int robotType, STLObject stlObject0, STLObject stlObject1, STLObject stlObject2, STLObject stlObject3, STLObject stlObject4, STLObject stlObject5, STLObject stlObject6) {

		this.robotType = robotType;
		this.stlObject0 = stlObject0;
		this.stlObject1 = stlObject1;
		this.stlObject2 = stlObject2;
		this.stlObject3 = stlObject3;
		this.stlObject4 = stlObject4;
		this.stlObject5 = stlObject5;
		this.stlObject6 = stlObject6;

		this.revisionPos = new float[7][10];

		revisionPos[0][0] = 0;
		revisionPos[0][1] = 0.0f;
		revisionPos[0][2] = 0.0f;
		revisionPos[0][3] = 0.0f;
		revisionPos[0][4] = 0.0f;
		revisionPos[0][5] = 0.0f;
		revisionPos[0][6] = 0.0f;
		revisionPos[1][0] = 0;
		revisionPos[1][1] = 0.0f;
		revisionPos[1][2] = 145.0f;
		revisionPos[1][3] = 0.0f;
		revisionPos[1][4] = 0.0f;
		revisionPos[1][5] = 1.0f;
		revisionPos[1][6] = 0.0f;
		revisionPos[2][0] = 0;
		revisionPos[2][1] = 150.0f;
		revisionPos[2][2] = 475;
		revisionPos[2][3] = 0.0f;
		revisionPos[2][4] = 0.0f;
		revisionPos[2][5] = 0.0f;
		revisionPos[2][6] = 1.0f;
		revisionPos[3][0] = 0;
		revisionPos[3][1] = 150.0f;
		revisionPos[3][2] = 825;//475+300+50
		revisionPos[3][3] = 0.0f;
		revisionPos[3][4] = 0.0f;
		revisionPos[3][5] = 0.0f;
		revisionPos[3][6] = 1.0f;
		revisionPos[4][0] = 0;
		revisionPos[4][1] = 300.0f;
		revisionPos[4][2] = 925.0f;
		revisionPos[4][3] = 0.0f;
		revisionPos[4][4] = 1.0f;
		revisionPos[4][5] = 0.0f;
		revisionPos[4][6] = 0.0f;
		revisionPos[5][0] = 0;
		revisionPos[5][1] = 500.0f;
		revisionPos[5][2] = 925.0f;
		revisionPos[5][3] = 0.0f;
		revisionPos[5][4] = 0.0f;
		revisionPos[5][5] = 0.0f;
		revisionPos[5][6] = 1.0f;
		revisionPos[6][0] = 0;
		revisionPos[6][1] = 585.0f;
		revisionPos[6][2] = 925.0f;
		revisionPos[6][3] = 0.0f;
		revisionPos[6][4] = 1.0f;
		revisionPos[6][5] = 0.0f;
		revisionPos[6][6] = 0.0f;
	}

	/**
	 * Resets only the shared counter; the parts and translation_z are left as they are.
	 */
	public static void requestRedraw() {
		bufferCounter = FRAME_BUFFER_COUNT;
	}


	/**
	 * Replaces slots 0 to 3 and keeps slots 4 to 6. The assignment comes before setTranslationZ so
	 * the extent is taken from the new part 0, which therefore must not be null.
	 */
	public void requestRedraw(STLObject stlObject0, STLObject stlObject1, STLObject stlObject2, STLObject stlObject3) {

		this.stlObject0 = stlObject0;
		this.stlObject1 = stlObject1;
		this.stlObject2 = stlObject2;
		this.stlObject3 = stlObject3;

		setTranslationZ();

		bufferCounter = FRAME_BUFFER_COUNT;
	}

	/**
	 * Replaces all seven slots, then recomputes translation_z from the new part 0.
	 */
	public void requestRedraw(STLObject stlObject0, STLObject stlObject1, STLObject stlObject2, STLObject stlObject3, STLObject stlObject4, STLObject stlObject5, STLObject stlObject6) {

		this.stlObject0 = stlObject0;
		this.stlObject1 = stlObject1;
		this.stlObject2 = stlObject2;
		this.stlObject3 = stlObject3;
		this.stlObject4 = stlObject4;
		this.stlObject5 = stlObject5;
		this.stlObject6 = stlObject6;

		setTranslationZ();

		bufferCounter = FRAME_BUFFER_COUNT;
	}

	/**
	 * Builds the grid on every call: 41 lines parallel to Z at X = -200, -190 ... 200, and 41
	 * lines parallel to X, all in the Y = 0 plane. Each line adds six floats, so 82 lines give 492
	 * floats and f.size() / 3 = 164 vertices.
	 */
	private void drawGrids(GL10 gl) {
		List<Float> f = new ArrayList<Float>();
		int p1 = -200;
		int p2 = -200;
		for (int i = p1; i <= 200; i = i + 10) {
			f.add(Float.valueOf(i));
			f.add(Float.valueOf(0));
			f.add(Float.valueOf(-200));
			f.add(Float.valueOf(i));
			f.add(Float.valueOf(0));
			f.add(Float.valueOf(200));
		}
		for (int i = p2; i <= 200; i = i + 10) {
			f.add(Float.valueOf(-200));
			f.add(Float.valueOf(0));
			f.add(Float.valueOf(i));
			f.add(Float.valueOf(200));
			f.add(Float.valueOf(0));
			f.add(Float.valueOf(i));
		}

		// Relies on the vertex array client state, which onDrawFrame enables before calling here.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBufferFromList(f));

		gl.glLineWidth(1);
		// The colour is set with glMaterialfv because GL_COLOR_MATERIAL is off at this point;
		// onDrawFrame turns it on only after the grid and axes.
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, new float[] { 0.5f, 0.5f, 0.5f, 1.0f }, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, new float[] { 0.5f, 0.5f, 0.5f, 1.0f }, 0);
		gl.glDrawArrays(GL10.GL_LINES, 0, f.size() / 3);
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// The current matrix is MODELVIEW, left by onSurfaceChanged or by the previous frame, so
		// resetting it here stops transforms from piling up across frames.
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// The eye sits 10 units in front of its target at the same X and Y, looking down -Z with Y
		// up.
		GLU.gluLookAt(gl, this.positionX, this.positionY, 10, this.positionX, this.positionY, 0, 0, 1, 0);

		// Part 0's bounds are read before any null check, so stlObject0 must be set. Its X/Y
		// midpoint becomes the pivot; for example, minX -100 and maxX 300 give pivotX 100.
		float pivotX = (stlObject0.maxX + stlObject0.minX) / 2.0f;
		float pivotY = (stlObject0.maxY + stlObject0.minY) / 2.0f;
		// For example, minZ 0, maxZ 400 and distanceZ 1000 give a Z move of -(400 + 0) - 1000 =
		// -1400.
		gl.glTranslatef(-pivotX, -pivotY, -(stlObject0.maxZ + stlObject0.minZ) - this.distanceZ);

		gl.glRotatef(angleX, 0, 1, 0);
		gl.glRotatef(angleY, 1, 0, 0);
		// The effective scale is the live factor times the committed base, e.g. 0.6 * 0.6 = 0.36
		// at start. setScale() reads the value stored here.
		scale_remember = scale * scale_now;
		gl.glScalef(scale_remember, scale_remember, scale_remember);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		if (displayGrids) {
			drawGrids(gl);
		}
		if (displayAxes) {

			gl.glLineWidth(3.0f);

			// Six vertices form the X, Y and Z segments from -100 to 100, drawn as pairs starting
			// at indices 0, 2 and 4.
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.getFloatBufferFromArray(new float[] { -100, 0, 0, 100, 0, 0, 0, -100, 0, 0, 100, 0, 0, 0, -100,
					0, 0, 100 }));
			//x
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, new float[] { 1.0f, 0.0f, 0.0f, 0.75f }, 0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, new float[] { 1.0f, 0.0f, 0.0f, 0.5f }, 0);
			gl.glDrawArrays(GL10.GL_LINES, 0, 2);

			//y
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, new float[] { 0.0f, 0.0f, 1.0f, 0.75f }, 0);
			// The Y axis gets a blue material and, below, the Z axis gets a green one.
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, new float[] { 0.0f, 0.0f, 1.0f, 0.5f }, 0);
			gl.glDrawArrays(GL10.GL_LINES, 2, 2);

			//z
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, new float[] { 0.0f, 1.0f, 0.0f, 0.75f }, 0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, new float[] { 0.0f, 1.0f, 0.0f, 0.5f }, 0);
			gl.glDrawArrays(GL10.GL_LINES, 4, 2);

		}

		gl.glMaterialfv(GL10.GL_FRONT, GL10.GL_AMBIENT, new float[] { 0.75f, 0.75f, 0.75f, 1.0f }, 0);
		gl.glMaterialfv(GL10.GL_FRONT, GL10.GL_DIFFUSE, new float[] { 0.75f, 0.75f, 0.75f, 1.0f }, 0);

		// From here, glColor4f sets the parts' ambient and diffuse material, with alpha fixed at
		// 1.0.
		gl.glEnable(GL10.GL_COLOR_MATERIAL);

		// Whatever transforms the parts' draw calls apply are undone by glPopMatrix.
		gl.glPushMatrix();
		gl.glColor4f(red, green, blue, 1.0f);

		// Each part receives the whole revisionPos table plus its own row index. Null slots are
		// skipped, so a four-part renderer with type 1 still draws only four parts.
		if (robotType == 1) {
			// draw the model
			if (null != stlObject0) {
				stlObject0.draw(gl, revisionPos, 0);
			}

			if (null != stlObject1) {
				stlObject1.draw(gl, revisionPos, 1);
			}

			if (null != stlObject2) {
				stlObject2.draw(gl, revisionPos, 2);
			}

			if (null != stlObject3) {
				stlObject3.draw(gl, revisionPos, 3);
			}
			if (null != stlObject4) {
				stlObject4.draw(gl, revisionPos, 4);
			}
			if (null != stlObject5) {
				stlObject5.draw(gl, revisionPos, 5);
			}
			if (null != stlObject6) {
				stlObject6.draw(gl, revisionPos, 6);
			}
		} else if (robotType == 2) {
			if (null != stlObject0) {
				stlObject0.draw(gl, revisionPos, 0);
			}

			if (null != stlObject1) {
				stlObject1.draw(gl, revisionPos, 1);
			}

			if (null != stlObject2) {
				stlObject2.draw(gl, revisionPos, 2);
			}
			if (null != stlObject3) {
				stlObject3.draw(gl, revisionPos, 3);
			}
		}
		gl.glPopMatrix();
		// Turning this off lets the next frame's glMaterialfv calls for the grid and axes take
		// effect instead of the current colour.
		gl.glDisable(GL10.GL_COLOR_MATERIAL);
	}

	/**
	 * GL pointer calls need a direct, native-order buffer of 4 bytes per float. The position is
	 * reset to 0 so GL reads from the first element. A new buffer is allocated on every call,
	 * including every frame for the axes.
	 */
	private FloatBuffer getFloatBufferFromArray(float[] fArr) {
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * fArr.length);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer fb = byteBuf.asFloatBuffer();
		fb.put(fArr);
		fb.position(0);
		return fb;
	}

	/**
	 * Works like getFloatBufferFromArray after unboxing the list; an empty list gives an empty
	 * buffer.
	 */
	private FloatBuffer getFloatBufferFromList(List<Float> list) {
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * list.size());
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer fb = byteBuf.asFloatBuffer();
		float[] fArr = new float[list.size()];
		for (int i = 0; i < list.size(); i++)
			fArr[i] = list.get(i).floatValue();
		fb.put(fArr);
		fb.position(0);
		return fb;
	}

	/**
	 * Runs on each size change. It sets a 45-degree perspective with aspect width / height (1080
	 * by 1920 gives 0.5625) and depth range 1 to 5000, and logs part 0's bounds, so stlObject0
	 * must be set. It ends in MODELVIEW, which onDrawFrame's glLoadIdentity and transforms rely
	 * on.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 3-d projection
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		Log.i("maxX:" + stlObject0.maxX);
		Log.i("minX:" + stlObject0.minX);
		Log.i("maxY:" + stlObject0.maxY);
		Log.i("minY:" + stlObject0.minY);
		Log.i("maxZ:" + stlObject0.maxZ);
		Log.i("minZ:" + stlObject0.minZ);
		GLU.gluPerspective(gl, 45, (float) width / height, 1, 5000);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		GLU.gluLookAt(gl, 0, 0, 100, 0, 0, 0, 0, 1, 0);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glClearColor(0, 0, 0, 0.5F);

		gl.glEnable(GL10.GL_BLEND);
		// Blends each fragment by its own alpha over what is already drawn.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glEnable(GL10.GL_DEPTH_TEST);

		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glMatrixMode(GL10.GL_PROJECTION);

		gl.glEnable(GL10.GL_LIGHTING);
		// The global ambient of 0.5 plus LIGHT0's ambient of 0.3 keeps faces turned away from the
		// light from going fully dark.
		gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, getFloatBufferFromArray(new float[] { 0.5f, 0.5f, 0.5f, 1.0f }));
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, new float[] { 0.3f, 0.3f, 0.3f, 1.0f }, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, new float[] { 0.3f, 0.3f, 0.3f, 1.0f }, 0);

		// A w of 1 makes LIGHT0 a point light at z = 1000. GL transforms this position by the
		// modelview matrix in place at this call, and it is set only once per surface.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] { 0, 0, 1000.0f, 1 }, 0);

		gl.glEnable(GL10.GL_LIGHT0);

	}

	/**
	 * Takes the largest of part 0's three bounding-box extents and stores minus twice it; extents
	 * of 300, 500 and 200 give -1000.
	 */
	private void setTranslationZ() {
		Log.i("zwcmaxX:" + stlObject0.maxX);
		Log.i("zwcminX:" + stlObject0.minX);
		Log.i("zwcmaxY:" + stlObject0.maxY);
		Log.i("zwcminY:" + stlObject0.minY);
		Log.i("zwcmaxZ:" + stlObject0.maxZ);
		Log.i("zwcminZ:" + stlObject0.minZ);
		float sub1 = (stlObject0.maxX - stlObject0.minX);
		float sub2 = (stlObject0.maxY - stlObject0.minY);
		float sub3 = (stlObject0.maxZ - stlObject0.minZ);
		float translation = sub1;
		if (translation < sub2)
			translation = sub2;
		if (translation < sub3)
			translation = sub3;
		translation_z = -2 * translation;
	}

	/**
	 * Frees each part and clears its slot, so a second call does nothing. onDrawFrame,
	 * onSurfaceChanged and setTranslationZ need a part 0 supplied through requestRedraw before
	 * they run again.
	 */
	public void delete() {
		if (null != stlObject0) {
			stlObject0.delete();
			stlObject0 = null;
		}

		if (null != stlObject1) {
			stlObject1.delete();
			stlObject1 = null;
		}

		if (null != stlObject2) {
			stlObject2.delete();
			stlObject2 = null;
		}

		if (null != stlObject3) {
			stlObject3.delete();
			stlObject3 = null;
		}

		if (null != stlObject4) {
			stlObject4.delete();
			stlObject4 = null;
		}

		if (null != stlObject5) {
			stlObject5.delete();
			stlObject5 = null;
		}

		if (null != stlObject6) {
			stlObject6.delete();
			stlObject6 = null;
		}

	}

	/**
	 * Commits the scale drawn by the latest frame as the new base. For example, with scale 1.5 and
	 * base 0.6 that frame drew 0.9, so scale_now becomes 0.9 and scale and scale_remember go back
	 * to 0.6. If no frame has been drawn since scale changed, the older product is committed.
	 */
	public void setScale() {
		scale_now = scale_remember;
		scale_remember = 0.6f;
		scale = 0.6f;
	}
}
