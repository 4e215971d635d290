package com.welvora.armrobot;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Goes with RealTabHost: the real TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
