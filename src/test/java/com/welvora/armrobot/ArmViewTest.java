/*
 * Checks the 3D view under Robolectric: the bounds STLObject reads from a shipped part, the GL
 * calls STLRenderer.onDrawFrame makes, and where it centres the scene. The draw tests hand the
 * renderer a java.lang.reflect.Proxy posing as GL10. The proxy records only the calls of interest
 * and returns null for all others, so no real GL context is needed.
 */
package com.welvora.armrobot;

import static com.welvora.armrobot.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvora.armrobot.object.STLObject;
import com.welvora.armrobot.renderer.STLRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The 3D view: the shipped part models and what STLRenderer asks GL to draw. */
@RunWith(RobolectricTestRunner.class)
public class ArmViewTest {

    @Test
    public void partModelHasTheBoundsOfItsBox() throws Exception {
        MainActivity activity = start();
        try (InputStream in = activity.getAssets().open("arm/part2.stl")) {
            // readAllBytes supplies the whole file, as STLObject needs. This part is a box, so its
            // min and max are its corners.
            STLObject upperArm = new STLObject(in.readAllBytes());
            assertEquals(110, upperArm.minX, 0);
            assertEquals(190, upperArm.maxX, 0);
            assertEquals(475, upperArm.minY, 0);
            assertEquals(825, upperArm.maxY, 0);
            assertEquals(-45, upperArm.minZ, 0);
            assertEquals(45, upperArm.maxZ, 0);
        }
    }

    @Test
    public void eachPartIsDrawnTurnedByEveryJointBeforeIt() {
        MainActivity activity = start();
        STLRenderer renderer = activity.stlView.stlRenderer;
        // Gives joints 1 to 6 angles of 10 to 60, so every rotation in the trace is distinct.
        for (int j = 1; j <= 6; j++) renderer.revisionPos[j][0] = 10 * j;
        List<String> calls = new ArrayList<>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glColor4f")) {
                assertTrue((Float) args[0] + (Float) args[1] + (Float) args[2] > 0.5f);
                // Clearing on each colour call drops any scene-wide transforms made before it,
                // leaving only per-part calls. The colour must also be bright enough that its
                // three channels sum above 0.5.
                calls.clear();
            } else if (name.equals("glTranslatef") || name.equals("glRotatef")) {
                // Records T or R followed by the arguments, for example T[x, y, z], in the same
                // form as the expected strings below.
                calls.add(name.substring(2, 3) + java.util.Arrays.toString(args));
            } else if (name.equals("glDrawArrays") && (Integer) args[0] == GL10.GL_TRIANGLES) {
                // D plus the vertex count; every part is expected to draw 36 vertices, which is 12
                // triangles.
                calls.add("D" + args[2]);
            }
            return null;
        });

        renderer.onDrawFrame(gl);

        List<String> expected = new ArrayList<>();
        // Part p expects the pivot, rotate and unpivot triple of joints 1 to p in order, then its
        // draw, so part 0 is drawn untransformed.
        for (int part = 0; part <= 6; part++) {
            for (int j = 1; j <= part; j++) {
                float[] row = renderer.revisionPos[j];
                expected.add("T[" + row[1] + ", " + row[2] + ", " + row[3] + "]");
                expected.add("R[" + row[0] + ", " + row[4] + ", " + row[5] + ", " + row[6] + "]");
                expected.add("T[" + -row[1] + ", " + -row[2] + ", " + -row[3] + "]");
            }
            expected.add("D36");
        }
        assertEquals(expected, calls);
    }

    @Test
    public void sceneIsCentredOnTheBaseModelsBox() {
        MainActivity activity = start();
        List<Float> shift = new ArrayList<>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            // Keeps only the first translate, which is the scene centring.
            if (method.getName().equals("glTranslatef") && shift.isEmpty()) {
                shift.add((Float) args[0]);
                shift.add((Float) args[1]);
            }
            return null;
        });

        activity.stlView.stlRenderer.onDrawFrame(gl);

        assertEquals(0, shift.get(0), 0);
        // The first translate moves the base box's centre to the origin; for the shipped base
        // model that is 0 in X and -72.5 in Y.
        assertEquals(-72.5f, shift.get(1), 0);
    }
}
