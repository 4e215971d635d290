/*
 * Runs MainActivity under Robolectric and drives it only through its play button, homing button
 * and Axis Motion menu. Each test then checks the motion library object RSApi_obj and the labels
 * the activity updates. Worker threads post the label updates to the main looper, so results are
 * polled with MainActivityTest.waitFor, which idles that looper, instead of being asserted right
 * after a click. The tests write to MainActivity's static step table and robot type; the test that
 * changes the robot type puts it back in a finally block.
 */
package com.welvora.armrobot;

import static com.welvora.armrobot.MainActivityTest.start;
import static com.welvora.armrobot.MainActivityTest.text;
import static com.welvora.armrobot.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.welvora.rsapi.JniRSApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Step run, homing and Axis Motion, driven through MainActivity's buttons and menu. */
@RunWith(RobolectricTestRunner.class)
public class ArmMotionTest {

    @Test
    public void playRunsTheEnabledStepsPointingAtTheirViewsThenHomes() throws Exception {
        MainActivity activity = start();
        // Step 6 starts disabled, so disabling 2 to 5 leaves only steps 0 and 1 of the first
        // seven. Their 300 ms dwells keep the run well inside the timeout.
        for (int i = 2; i < 6; i++) MainActivity.m_stepSetting[i].m_Enable = 0;
        MainActivity.m_stepSetting[0].m_DWell = 300;
        MainActivity.m_stepSetting[1].m_DWell = 300;
        JniRSApi arm = activity.RSApi_obj;
        // Each flag latches once the labels and view point have matched that step at any poll,
        // because the run moves on and the match does not last.
        boolean[] reached = new boolean[2];

        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> {
            for (int i = 0; i < 2; i++) {
                double[] target = MainActivity.m_stepSetting[i].m_TargetXYZT;
                double[] view = MainActivity.m_stepSetting[i].m_ViewXYZ;
                // Labels are compared by prefix using %f, which gives six decimals, and the view
                // point is compared within 1e-6.
                if (text(activity, R.id.end_x).startsWith(String.format("End X : %f", target[0]))
                        && text(activity, R.id.end_z).startsWith(String.format("End Z : %f", target[2]))
                        && Math.abs(arm.Arm_ViewPos_X - view[0]) < 1e-6 && Math.abs(arm.Arm_ViewPos_Z - view[2]) < 1e-6) {
                    reached[i] = true;
                }
            }
            // Done only when both steps were seen, m_running is false, the arm is in position and
            // θ1 reads zero, which means the homing after the run has also finished.
            return reached[0] && reached[1] && !activity.m_running && arm.Arm_Inpos
                    && text(activity, R.id.theta_1).startsWith("θ1 : 0.000000");
        }, 15000);

        assertTrue(text(activity, R.id.theta_4).startsWith("θ4 : 0.000000"));
        // 585 is the tool's X at home, as MainActivityTest checks at start-up.
        assertEquals(585.0, arm.Arm_CurPos_X, 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homing).getVisibility());
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab);
        assertEquals(android.R.drawable.ic_media_play, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void secondTapPausesTheRun() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();
        // Waits until the arm is moving, so the second tap lands mid-run.
        waitFor(() -> !activity.RSApi_obj.Arm_Inpos, 5000);
        // Reads the step thread before the second tap, so join checks that this same thread ends.
        Thread run = activity.ArmStepthr;

        activity.findViewById(R.id.fab).performClick();
        run.join(2000);
        assertFalse(run.isAlive());
        assertFalse(activity.m_running);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homing).getVisibility());
    }

    @Test
    public void stepOutOfTheEnvelopeShowsItsError() throws Exception {
        MainActivity activity = start();
        // An X of 5000 is outside the range, as in JniRSApiTest's 6214 case. The toast text and
        // the unchanged home X show the step was refused.
        MainActivity.m_stepSetting[0].m_TargetXYZT[0] = 5000;
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> "Invalid pos x value!!!".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(585.0, activity.RSApi_obj.Arm_CurPos_X, 1e-9);
    }

    @Test
    public void homingBringsEveryJointBackToZero() throws Exception {
        MainActivity activity = start();
        JniRSApi arm = activity.RSApi_obj;
        // Arguments are axis, speed and angle: joint 1 goes to 30 degrees straight through the
        // library, polled to the end, so homing has a move to undo.
        arm.ArmSetAxisMotion((char) 1, 1000, 30);
        while (!arm.Arm_Inpos) arm.ArmGetAxisMotionNPos();
        // Latches once θ1 has left zero, proving the label tracked the homing move instead of only
        // showing its starting zero.
        boolean[] followed = {false};

        activity.findViewById(R.id.homing).performClick();
        waitFor(() -> {
            followed[0] |= !text(activity, R.id.theta_1).startsWith("θ1 : 0.000000");
            return followed[0] && arm.Arm_Inpos && text(activity, R.id.theta_1).startsWith("θ1 : 0.000000");
        }, 5000);
        assertEquals(0, arm.Arm_CurAngle_1, 0);
        assertEquals(585.0, arm.Arm_CurPos_X, 1e-9);
        assertTrue(text(activity, R.id.end_z).startsWith("End Z : 925.000000"));
    }

    @Test
    public void axisMotionRunsTheChosenJointAndCancelDoesNothing() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_axis_motion);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The velocity field starts at 600.
        assertEquals("600", ((EditText) dialog.findViewById(R.id.dialog_arm_vel)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.dialog_arm_spinnerAxis)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.dialog_arm_angle)).setText("45");
        // Runs queued main-looper work so the selection and text are in place before OK is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Spinner position 2 selects joint 2, so θ2 reaches 45 while joint 1 stays at 0 and the
        // tool's X moves in from 585.
        waitFor(() -> activity.RSApi_obj.Arm_Inpos && text(activity, R.id.theta_2).startsWith("θ2 : 45.000000"), 5000);
        assertEquals(0, activity.RSApi_obj.Arm_CurAngle_1, 0);
        assertTrue(activity.RSApi_obj.Arm_CurPos_X < 585.0 - 1);
        assertTrue(text(activity, R.id.end_x).startsWith(String.format("End X : %f", activity.RSApi_obj.Arm_CurPos_X)));

        // A cancel is judged by no new toast and a closed dialog.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.action_axis_motion);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        ((AlertDialog) cancelled).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void axisDialogsTakeDecimalsAndRefuseEmptyFields() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_axis_motion);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.dialog_arm_vel)).setText("");
        // An empty velocity field is refused with the invalid-input toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid input value!!!", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_axis_motion);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.dialog_arm_angle)).setText("22.5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The spinner's default position moves joint 0, and the angle field accepts a decimal such
        // as 22.5.
        waitFor(() -> activity.RSApi_obj.Arm_Inpos && text(activity, R.id.theta_0).startsWith("θ0 : 22.500000"), 5000);

        // Robot type 2 opens the scara dialog, whose position field sets the static m_Angle.
        MainActivity.m_robot_type = 2;
        try {
            shadowOf(activity).clickMenuItem(R.id.action_axis_motion);
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_scara_position)).setText("12.5");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(12.5, MainActivity.m_Angle, 0);
        } finally {
            MainActivity.m_robot_type = 1;
        }
    }
}
