/*
 * Robolectric tests of MainActivity: device activation reporting, the update prompt, the menu, the
 * now-playing button, back-to-exit and the four tabs. The class runs under ExitTrapRunner with
 * MainActivity instrumented, so the activity's System.exit(0) surfaces as a SecurityException that
 * assertThrows can catch. Results from background work are waited for with Host.await, mostly on
 * the "AppInfo" shared preferences. What reached the server is read from Host.music.activations.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

/** The main window; MainActivity's System.exit throws a SecurityException here (ExitTrapRunner). */
@RunWith(ExitTrapRunner.class)
@Config(instrumentedPackages = "com.syremex.xiuman.view.MainActivity")
@DoNotInstrument
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test. The activation records and version data checked below are those
		// present after it.
		Host.setUp();
	}

	private static MainActivity start() {
		// Each call builds a new MainActivity through its full startup. Calling it again within a
		// test acts as a restart, while the shared preferences carry over.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static SharedPreferences prefs() {
		// The preferences file whose IsActived and LastVersionCode keys MainActivity writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
	}

	private static int activationsOf(String imei) {
		int n = 0;
		// Iterates while holding the list's own monitor.
		synchronized (Host.music.activations) {
			for (Map<String, String> a : Host.music.activations) {
				// A record counts only if its imei matches and its dateNow is all digits. For
				// example, {imei=860000000000031, dateNow=12345} counts 1, and an empty dateNow
				// counts 0.
				n += imei.equals(a.get("imei")) && a.get("dateNow").matches("\\d+") ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void reportsTheDeviceUntilTheServerAnswered200() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The device id set here is the imei the activation report must carry.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000031");
		start();
		// Waits until IsActived is 3 and a version code is stored.
		assertTrue(Host.await(() -> prefs().getInt("IsActived", 0) == 3 && prefs().contains("LastVersionCode")));
		assertEquals(1, activationsOf("860000000000031"));
		// Removing only the version code makes the next start check the version again, while
		// IsActived stays at 3.
		prefs().edit().remove("LastVersionCode").commit();
		start();
		assertTrue(Host.await(() -> prefs().contains("LastVersionCode")));
		// Still exactly one report: the restart redoes the version check but not the activation.
		assertEquals(1, activationsOf("860000000000031"));
	}

	@Test
	public void nextStartOffersTheNewerVersionAndOkOpensItsDownload() throws Exception {
		// The stored 1.3 is older than the 1.4 the server offers.
		prefs().edit().putString("LastVersionCode", "1.3").commit();
		start();
		// The first start only records the newer version and shows no prompt. The prompt comes on
		// the next start.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Host.await(() -> "1.4".equals(prefs().getString("LastVersionCode", null))));
		MainActivity main = start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有可用更新", shadowOf(prompt).getTitle().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://files.music.test/apk/xiuman-1.4.apk", browser.getDataString());
		// With the stock browser available, the download intent names its package explicitly.
		assertEquals("com.android.browser", browser.getComponent().getPackageName());

		// Without the stock browser, any app that views the link opens it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "viewer";
		viewer.activityInfo.name = "viewer.View";
		// Registers an app that views the same link, so the fallback intent has a target.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, browser.getData()), viewer);
		main = start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		browser = shadowOf(main).getNextStartedActivity();
		// The fallback intent is implicit: no component, same link.
		assertNull(browser.getComponent());
		assertEquals("http://files.music.test/apk/xiuman-1.4.apk", browser.getDataString());
	}

	@Test
	public void menuOpensFeedbackNetworkSettingsAboutAndExits() {
		MainActivity main = start();
		// The menu opens as a dialog holding a grid with four items.
		main.findViewById(R.id.menubtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		GridView grid = (GridView) menu.findViewById(R.id.gridview_menu);
		String[] names = { "反馈", "网络设置", "关于", "退出" };
		for (int i = 0; i < names.length; i++) {
			TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.style_item_text);
			assertEquals(names[i], text.getText().toString());
		}
		// Items are clicked by position 0 to 3, in the order of names.
		grid.performItemClick(null, 0, 0);
		assertEquals(SendFeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 1, 1);
		Intent settings = shadowOf(main).getNextStartedActivity();
		// Network settings opens the roaming settings action with an explicit phone settings
		// component.
		assertEquals("android.settings.DATA_ROAMING_SETTINGS", settings.getAction());
		assertEquals("com.android.phone.Settings", settings.getComponent().getClassName());
		grid.performItemClick(null, 2, 2);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("版本号：V1.3"));
		// Exit ends in System.exit(0), which the runner turns into this exception.
		SecurityException exit = assertThrows(SecurityException.class, () -> grid.performItemClick(null, 3, 3));
		assertEquals("System.exit(0)", exit.getMessage());
		// The menu is already closed when exit is reached.
		assertFalse(menu.isShowing());
	}

	@Test
	public void nowPlayingOpensThePlayerOnlyWithACurrentSong() {
		MainActivity main = start();
		main.findViewById(R.id.mainvoice).performClick();
		// With no current song, the button starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		// Playing the first player makes it the current song.
		AppManager.getInstance().getPlayerAction().play(main, AppManager.getInstance().getPlayers().get(0), new Handler(), 0);
		main.findViewById(R.id.mainvoice).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayMainActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("isState", false));
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		MainActivity main = start();
		// The same key event is sent twice. Only its timing decides whether it exits.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press within two seconds exits. The activity is marked finishing before
		// System.exit is reached.
		SecurityException exit = assertThrows(SecurityException.class, () -> main.dispatchKeyEvent(back));
		assertEquals("System.exit(0)", exit.getMessage());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAfterTwoSecondsAsksAgainEachTime() throws Exception {
		MainActivity main = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		for (int i = 0; i < 3; i++) {
			// 2200 ms is more than the two-second window, so each press after the first counts as
			// a new first press. The first pass does not wait.
			Thread.sleep(i == 0 ? 0 : 2200);
			// Clears earlier toasts, so the check below must see a toast from this press.
			ShadowToast.reset();
			main.dispatchKeyEvent(back);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(main.isFinishing());
	}

	@Test
	public void eachTabCarriesItsScreenWhichOpensFromIt() {
		TabHost tabs = start().getTabHost();
		// tags[i] must carry screens[i].
		String[] tags = { "local", "online", "show", "tao" };
		Class<?>[] screens = { SearchLoveActivity.class, OnlineMusicActivity.class, SearchActivity.class, TaoActivity.class };
		for (int i = 0; i < tags.length; i++) {
			Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			// A non-empty content view shows the screen inflated its layout from the tab's own
			// intent.
			assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
			assertFalse(screen.isFinishing());
		}
	}
}
