/*
 * Checks the splash screen's timed hand-off to the main tabbed window and the launch counters it
 * keeps in the AppInfo preferences.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void splashOpensMainWindowWithFourTabsAndButtons() {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// Nothing is started at 2.9 s but MainActivity is started by 3.1 s, which pins the splash
		// delay between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(load).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(load).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Tab tags and labels are checked in pairs, in order.
		String[] tags = { "local", "online", "show", "tao" };
		String[] labels = { "新歌抢先听", "精选音乐", "搜索", "淘淘秀" };
		for (int i = 0; i < 4; i++) {
			View indicator = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tags[i])).getIndicatorAsView();
			assertEquals(labels[i], ((TextView) indicator.findViewById(R.id.tab)).getText().toString());
		}
		assertEquals("菜单", ((Button) main.findViewById(R.id.menubtn)).getText().toString());
		assertEquals("语音搜索", ((Button) main.findViewById(R.id.voiceSearchbtn)).getText().toString());
		assertEquals("正在播放", ((Button) main.findViewById(R.id.mainvoice)).getText().toString());
	}

	@Test
	public void eachStartCountsALaunchAndKeepsTheFirstStartDate() throws Exception {
		SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
		long first = 0;
		for (int n = 1; n <= 3; n++) {
			// Makes each launch's clock time differ, so a launch that rewrote StartDate would fail
			// the equality check.
			Thread.sleep(5);
			Robolectric.buildActivity(LoadActivity.class).setup();
			// StartDate is captured only from the first launch. Later launches must leave it
			// unchanged and count LaunchTimes up by one.
			first = n == 1 ? info.getLong("StartDate", 0) : first;
			assertEquals(n, info.getInt("LaunchTimes", 0));
			assertEquals(first, info.getLong("StartDate", 0));
		}
		assertTrue(first > 0);
	}
}
