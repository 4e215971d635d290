/*
 * Opens SettingActivity1 from MainActivity's settings menu and edits its fields. It checks that
 * Apply writes them into the static MainActivity.m_stepSetting table, and that the default button
 * restores both the table and the fields. It also checks that the tab titles mark the current tab.
 * Each test calls start() first, so MainActivity has been created before the settings screen reads
 * the table.
 */
package com.welvora.armrobot;

import static com.welvora.armrobot.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivity1Test {

    private static EditText field(SettingActivity1 settings, int id) {
        return (EditText) settings.findViewById(id);
    }

    private static int titleColor(TabHost tabHost, int tab) {
        return ((TextView) tabHost.getTabWidget().getChildAt(tab).findViewById(android.R.id.title)).getCurrentTextColor();
    }

    @Test
    public void settingsShowAppliesAndRestoresTheStepTable() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity1.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the settings activity
        // is built from that intent here.
        SettingActivity1 settings = Robolectric.buildActivity(SettingActivity1.class, intent).setup().get();

        // Fields show step 1, which is table index 0: doubles with one decimal and times as plain
        // ints.
        assertEquals("300.0", field(settings, R.id.step1_target_x_value).getText().toString());
        assertEquals("1000", field(settings, R.id.step1_dwell_value).getText().toString());

        field(settings, R.id.step2_target_x_value).setText("610");
        field(settings, R.id.step6_acctime_value).setText("250");
        // Clicking step 3's check box disables index 2; index 3 stays enabled.
        settings.findViewById(R.id.step3_enable_check).performClick();
        settings.findViewById(R.id.apply).performClick();
        assertEquals("Apply OK!!", ShadowToast.getTextOfLatestToast());
        // Field step N maps to table index N-1.
        assertEquals(610.0, MainActivity.m_stepSetting[1].m_TargetXYZT[0], 0);
        assertEquals(250, MainActivity.m_stepSetting[5].m_AccTime);
        assertEquals(0, MainActivity.m_stepSetting[2].m_Enable);
        assertEquals(1, MainActivity.m_stepSetting[3].m_Enable);

        settings.findViewById(R.id.init).performClick();
        assertEquals("Default Setting OK!!", ShadowToast.getTextOfLatestToast());
        // Defaults put step 2's X back to 595 and re-enable step 3, and the fields are refreshed
        // to match.
        assertEquals(595.0, MainActivity.m_stepSetting[1].m_TargetXYZT[0], 0);
        assertEquals(1, MainActivity.m_stepSetting[2].m_Enable);
        assertEquals("595.0", field(settings, R.id.step2_target_x_value).getText().toString());
        assertEquals("100", field(settings, R.id.step6_acctime_value).getText().toString());

        TabHost tabHost = (TabHost) settings.findViewById(R.id.tab_host);
        // Six tabs; the current tab's title is black and the others are white.
        assertEquals(6, tabHost.getTabWidget().getChildCount());
        assertEquals(Color.BLACK, titleColor(tabHost, 0));
        tabHost.setCurrentTab(3);
        assertEquals(Color.BLACK, titleColor(tabHost, 3));
        assertEquals(Color.WHITE, titleColor(tabHost, 0));

        settings.findViewById(R.id.close).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void applyWithAnEmptyFieldReportsItAndKeepsTheTable() {
        start();
        // Built without the menu's intent, so the screen also works from a plain start.
        SettingActivity1 settings = Robolectric.buildActivity(SettingActivity1.class).setup().get();
        field(settings, R.id.step1_target_x_value).setText("400");
        // One empty field refuses the whole apply: step 1's 400 is not written either, so the
        // table keeps 300.
        field(settings, R.id.step6_dwell_value).setText("");
        settings.findViewById(R.id.apply).performClick();
        assertEquals("Invalid input value!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(300.0, MainActivity.m_stepSetting[0].m_TargetXYZT[0], 0);
    }
}
