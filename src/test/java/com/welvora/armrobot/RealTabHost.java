package com.welvora.armrobot;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's TabHost shadow, whose addTab adds no tab views, so the real one runs. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
