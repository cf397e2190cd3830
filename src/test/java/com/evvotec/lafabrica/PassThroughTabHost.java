package com.evvotec.lafabrica;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabHost (and its ShadowTabSpec) replace addTab/getTabWidget/setCurrentTab/
 * setIndicator with a fake that never puts tab indicators in the TabWidget and returns null from
 * getTabWidget() unless the host's context is an Activity already showing the tabs. These shadows declare no
 * methods, so the real TabHost code runs. Registered in robolectric.properties (shadows=...).
 */
@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {
  @Implements(TabHost.TabSpec.class)
  public static class PassThroughTabSpec {}
}
