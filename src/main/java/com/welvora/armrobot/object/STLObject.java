package com.welvora.armrobot.object;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One part of the robot, read from a binary STL: an 80-byte header, the triangle count, then per
 * triangle its normal, three vertices (little-endian floats) and two attribute bytes.
 */
public class STLObject {

	public float maxX, maxY, maxZ;
	public float minX, minY, minZ;

	private int vertexCount;
	private FloatBuffer triangleBuffer;
	private FloatBuffer normalBuffer;

	public STLObject(byte[] stlBytes) {
		ByteBuffer in = ByteBuffer.wrap(stlBytes).order(ByteOrder.LITTLE_ENDIAN);
		// The triangle count is read at absolute byte 80, so position is still 0 and is moved to
		// 84, where the first triangle starts. Each triangle then takes 50 bytes: 12 floats and 2
		// attribute bytes.
		int triangles = in.getInt(80);
		in.position(84);
		// GL needs one normal per vertex, so each facet normal is stored three times, once for
		// each of its vertices.
		vertexCount = triangles * 3;
		triangleBuffer = newFloatBuffer(vertexCount * 3);
		normalBuffer = newFloatBuffer(vertexCount * 3);

		// Bounds start at the opposite extremes so the first vertex sets them. With zero triangles
		// they stay there, with min above max.
		maxX = maxY = maxZ = -Float.MAX_VALUE;
		minX = minY = minZ = Float.MAX_VALUE;
		for (int t = 0; t < triangles; t++) {
			float nx = in.getFloat(), ny = in.getFloat(), nz = in.getFloat();
			for (int v = 0; v < 3; v++) {
				float x = in.getFloat(), y = in.getFloat(), z = in.getFloat();
				triangleBuffer.put(x).put(y).put(z);
				normalBuffer.put(nx).put(ny).put(nz);
				maxX = Math.max(maxX, x);
				maxY = Math.max(maxY, y);
				maxZ = Math.max(maxZ, z);
				minX = Math.min(minX, x);
				minY = Math.min(minY, y);
				minZ = Math.min(minZ, z);
			}
			// Skips the two attribute bytes so the next triangle starts on its normal.
			in.getShort();
		}
		// Rewinds both buffers, since GL reads a buffer from its current position and the puts
		// left it at the end.
		triangleBuffer.position(0);
		normalBuffer.position(0);
	}

	private static FloatBuffer newFloatBuffer(int size) {
		// GL reads these buffers outside the Java heap, so they are direct and in native byte
		// order, at 4 bytes per float.
		return ByteBuffer.allocateDirect(4 * size).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Draws the part turned by joints 1 to index: row j of revisionPos turns it by [j][0] degrees
	 * about the axis ([j][4], [j][5], [j][6]) through the home-pose pivot ([j][1], [j][2], [j][3]).
	 * The last joint acts first, so each part follows every joint before it.
	 */
	public void draw(GL10 gl, float[][] revisionPos, int index) {
		// The push and pop keep this part's joint turns from reaching the next part drawn.
		gl.glPushMatrix();
		for (int j = 1; j <= index; j++) {
			float[] row = revisionPos[j];
			// Move the pivot to the origin, rotate, then move back, so the turn is about the pivot
			// and not about the origin.
			gl.glTranslatef(row[1], row[2], row[3]);
			gl.glRotatef(row[0], row[4], row[5], row[6]);
			gl.glTranslatef(-row[1], -row[2], -row[3]);
		}
		// Normals are switched on only for this draw and off again afterwards.
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, triangleBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glPopMatrix();
	}

	public void delete() {
		triangleBuffer = null;
		normalBuffer = null;
		vertexCount = 0;
	}
}
