/*
 * Starts MainActivity under Robolectric and checks its start-up state, its notice dialogs and
 * touch handling on the 3D view. It also holds start, text and waitFor, which the other test
 * classes import statically. Touch events are built by hand with MotionEvent.obtain and dispatched
 * to stlView, so the gesture code runs as it would on a device.
 */
package com.welvora.armrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvora.armrobot.renderer.STLRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        // setup() runs create, start, post-create, resume and visible, so the layout and the
        // notice dialog exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, as the app's worker threads post to it, until the condition holds. */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Fails the test once the deadline passes instead of hanging. The 5 ms sleep gives worker
        // threads time to post their updates.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void startsWithNoticeLabelsStepsAndArmAtHome() {
        MainActivity activity = start();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Axis Motion", menu.findItem(R.id.action_axis_motion).getTitle());
        assertTrue(text(activity, R.id.theta_0).startsWith("θ0 : 0.000000"));
        // End X reads 0 at start even though the library reports 585, so the labels show zeros
        // until the first update.
        assertTrue(text(activity, R.id.end_x).startsWith("End X : 0.000000"));
        assertSame(activity.stlView, ((FrameLayout) activity.findViewById(R.id.stlFrameLayout)).getChildAt(0));
        // Steps 0 to 5 start enabled, step 6 starts disabled, and step 2's target X is 650.
        for (int i = 0; i < 6; i++) assertEquals(1, MainActivity.m_stepSetting[i].getEnable());
        assertEquals(0, MainActivity.m_stepSetting[6].getEnable());
        assertEquals(650.0, MainActivity.m_stepSetting[2].getTargetX(), 0);
        assertEquals(585.0, activity.RSApi_obj.Arm_CurPos_X, 1e-9);
        assertEquals(925.0, activity.RSApi_obj.Arm_CurPos_Z, 1e-9);
        assertTrue(activity.RSApi_obj.Arm_Inpos);
    }

    @Test
    public void noticeClosesOrOpensTheStoreLink() {
        MainActivity activity = start();
        Dialog notice = ShadowDialog.getLatestDialog();
        // Close dismisses the notice without starting anything. Download and the event image each
        // dismiss it and open a store page with ACTION_VIEW.
        notice.findViewById(R.id.title_close).performClick();
        assertFalse(notice.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.eventDialog();
        notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.download_button).performClick();
        assertFalse(notice.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.appone", store.getDataString());

        activity.event1Dialog();
        notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.eventimg).performClick();
        assertFalse(notice.isShowing());
        assertEquals("market://details?id=com.example.apptwo", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds one x, y pair per pointer, so four values make a two-finger event with pointer
        // ids 0 and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time are 0, x and y precision are 1, and every other field is 0; only the
        // action, pointers and coordinates matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void moveButtonSwitchesDragBetweenPanAndTurnAndPinchZooms() {
        MainActivity activity = start();
        STLRenderer renderer = activity.stlView.stlRenderer;

        // The first click switches dragging from turning to panning.
        activity.findViewById(R.id.move).performClick();
        assertEquals("Move State", ShadowToast.getTextOfLatestToast());
        touch(activity.stlView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity.stlView, MotionEvent.ACTION_MOVE, 140, 130);
        touch(activity.stlView, MotionEvent.ACTION_UP, 140, 130);
        // A drag of +40, +30 moves positionX by -40 and positionY by +30, and leaves angleX
        // unchanged.
        assertEquals(-40, renderer.positionX, 1e-3);
        assertEquals(230, renderer.positionY, 1e-3);
        assertEquals(0, renderer.angleX, 0);

        activity.findViewById(R.id.move).performClick();
        assertEquals("Rotation State", ShadowToast.getTextOfLatestToast());
        touch(activity.stlView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity.stlView, MotionEvent.ACTION_MOVE, 140, 130);
        // Back to turning: angleX goes from 0 to 40 × 0.5 = 20, angleY gains 30 × 0.5 = 15, and
        // the pan position stays put.
        assertEquals(20, renderer.angleX, 1e-3);
        assertEquals(33, renderer.angleY, 1e-3);
        assertEquals(-40, renderer.positionX, 1e-3);

        // Pointer index 1 lands 100 px from pointer 0, setting the pinch start. Moving the fingers
        // 200 px apart gives scale 2 and holds off both turning and panning.
        touch(activity.stlView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 130, 240, 130);
        touch(activity.stlView, MotionEvent.ACTION_MOVE, 90, 130, 290, 130);
        assertEquals(2.0f, renderer.scale, 1e-3);
        assertEquals(20, renderer.angleX, 1e-3);
        // Lifting the second finger calls setScale, after which scale reads 0.6.
        touch(activity.stlView, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 130, 290, 130);
        assertEquals(0.6f, renderer.scale, 1e-6);
    }
}
