/*
 * Calls the motion library's JniRSApi object directly, with each test starting from ArmInitPara.
 * It checks the error codes for bad input, the path and pointing of a step move, and that the pose
 * STLRenderer would draw matches the reported tool point. It also covers axis, stop and home
 * moves. Moves start with an ArmSet call and are read by polling the matching ArmGet NPos method,
 * which is expected to return 0, until Arm_Inpos is true.
 */
package com.welvora.rsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.welvora.armrobot.renderer.STLRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The motion library's rules, through a JniRSApi object (Robolectric only to share one loader). */
@RunWith(RobolectricTestRunner.class)
public class JniRSApiTest {

    private final JniRSApi arm = new JniRSApi();

    @Before
    public void init() {
        arm.ArmInitPara();
    }

    private int step(double x, double y, double z, double viewX, double viewY, double viewZ, int acc, int dec, double speed) {
        // Every step call passes byte 0 as the last argument.
        return arm.ArmSetStepMotion(x, y, z, viewX, viewY, viewZ, acc, dec, speed, (byte) 0);
    }

    private void finish() {
        // Polls until the arm is in position, asserting that each poll returns 0, and fails if 5 s
        // pass first.
        long end = System.currentTimeMillis() + 5000;
        while (!arm.Arm_Inpos && System.currentTimeMillis() < end) assertEquals(0, arm.ArmGetStepMotionNPos());
        assertTrue(arm.Arm_Inpos);
    }

    @Test
    public void eachRejectedInputHasItsCode() {
        // Each case breaks one input: 6205 for a view equal to the target, and 6207 for speed 0 or
        // an acc time of -1. 6214, 6215 and 6216 are for an X, Y or Z of ±5000, 6206 for the point
        // (950, 0, 1300), and 6212 for a view at X 0 beside a target at X 700.
        assertEquals(6205, step(600, 0, 700, 600, 0, 700, 100, 100, 600));
        assertEquals(6207, step(600, 0, 700, 900, 0, 700, 100, 100, 0));
        assertEquals(6207, step(600, 0, 700, 900, 0, 700, -1, 100, 600));
        assertEquals(6214, step(5000, 0, 700, 5100, 0, 700, 100, 100, 600));
        assertEquals(6215, step(600, -5000, 700, 900, -5000, 700, 100, 100, 600));
        assertEquals(6216, step(600, 0, 5000, 900, 0, 5000, 100, 100, 600));
        assertEquals(6206, step(950, 0, 1300, 1100, 0, 1300, 100, 100, 600));
        assertEquals(6212, step(700, 0, 700, 0, 0, 700, 100, 100, 600));
        // Axis calls take axis, speed and angle: speed 0 gives 6207, 200 degrees on axis 0 gives
        // 6208, and -170 on axis 2 gives 6210. Axis 6 is refused.
        assertEquals(6207, arm.ArmSetAxisMotion((char) 2, 0, 45));
        assertEquals(6208, arm.ArmSetAxisMotion((char) 0, 100, 200));
        assertEquals(6210, arm.ArmSetAxisMotion((char) 2, 100, -170));
        assertNotEquals(0, arm.ArmSetAxisMotion((char) 6, 100, 10));
        // No refused call moved the arm: it is still in position at the home X of 585.
        assertTrue(arm.Arm_Inpos);
        assertEquals(585.0, arm.Arm_CurPos_X, 1e-9);
    }

    @Test
    public void stepMovesTheToolOnAStraightLineAndPointsItAtTheView() throws Exception {
        assertEquals(0, step(300, 0, 925, 900, 0, 925, 100, 100, 600));
        // After 250 ms the tool is part way from 585 to 300 with Y and Z unchanged, so the move
        // runs along a straight line in X.
        Thread.sleep(250);
        assertEquals(0, arm.ArmGetStepMotionNPos());
        assertFalse(arm.Arm_Inpos);
        assertTrue(arm.Arm_CurPos_X > 300 && arm.Arm_CurPos_X < 585);
        assertEquals(925, arm.Arm_CurPos_Z, 1e-6);
        assertEquals(0, arm.Arm_CurPos_Y, 1e-6);
        finish();
        assertEquals(300, arm.Arm_CurPos_X, 1e-6);

        // The view point sits 100 beyond the target in Y, and the reported view matches it
        // exactly.
        assertEquals(0, step(500, 600, 700, 500, 700, 700, 100, 100, 600));
        finish();
        assertEquals(600, arm.Arm_CurPos_Y, 1e-6);
        assertEquals(700, arm.Arm_CurPos_Z, 1e-6);
        assertEquals(500, arm.Arm_ViewPos_X, 1e-6);
        assertEquals(700, arm.Arm_ViewPos_Y, 1e-6);
        assertEquals(700, arm.Arm_ViewPos_Z, 1e-6);
    }

    @Test
    public void theDrawnPosePutsTheFlangeAtTheReportedPoint() {
        assertEquals(0, step(500, 600, 700, 500, 700, 700, 100, 100, 1000));
        finish();
        // Only revisionPos is used, so the part models can be null.
        float[][] rows = new STLRenderer(1, null, null, null, null, null, null, null).revisionPos;
        double[] angles = {arm.Arm_CurAngle_0, arm.Arm_CurAngle_1, arm.Arm_CurAngle_2,
                arm.Arm_CurAngle_3, arm.Arm_CurAngle_4, arm.Arm_CurAngle_5};
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        // Joint j uses Arm_CurAngle_(j-1), in the same pivot, rotate, unpivot order as
        // STLObject.draw. The result is applied to the joint-6 pivot.
        for (int j = 1; j <= 6; j++) {
            Matrix.translateM(m, 0, rows[j][1], rows[j][2], rows[j][3]);
            Matrix.rotateM(m, 0, (float) angles[j - 1], rows[j][4], rows[j][5], rows[j][6]);
            Matrix.translateM(m, 0, -rows[j][1], -rows[j][2], -rows[j][3]);
        }
        float[] flange = new float[4];
        Matrix.multiplyMV(flange, 0, m, 0, new float[] {rows[6][1], rows[6][2], rows[6][3], 1}, 0);
        assertEquals(arm.Arm_CurPos_X, flange[0], 0.05);
        // The drawing's Y is the library's Z and its Z is minus the library's Y, so library (x, y,
        // z) equals (fx, -fz, fy) within 0.05.
        assertEquals(arm.Arm_CurPos_Y, -flange[2], 0.05);
        assertEquals(arm.Arm_CurPos_Z, flange[1], 0.05);
    }

    @Test
    public void axisMoveRunsInRealTimeAndStopLeavesTheArmWhereItIs() throws Exception {
        // Axis 0 goes toward 90 at speed 30. Stopping after 300 ms leaves it between 0 and 20
        // degrees and in position, and later polls do not move it.
        assertEquals(0, arm.ArmSetAxisMotion((char) 0, 30, 90));
        Thread.sleep(300);
        arm.ArmSetStopMotion();
        double stopped = arm.Arm_CurAngle_0;
        assertTrue(arm.Arm_Inpos);
        assertTrue(stopped > 0 && stopped < 20);
        Thread.sleep(100);
        assertEquals(0, arm.ArmGetAxisMotionNPos());
        assertEquals(stopped, arm.Arm_CurAngle_0, 0);

        // Home brings axis 0 back to exactly 0 within 400 ms.
        assertEquals(0, arm.ArmSetHome());
        Thread.sleep(400);
        assertEquals(0, arm.ArmGetHomeNPos());
        assertTrue(arm.Arm_Inpos);
        assertEquals(0, arm.Arm_CurAngle_0, 0);
    }
}
