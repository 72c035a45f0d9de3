/*
 * Opens the settings screen and checks its four list entries, then the two dialogs they open:
 * position 2 shows the about dialog, which its own button dismisses, and position 3 shows the
 * feedback dialog.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Test
	public void listsItsEntriesAboutShowsAndClosesFeedbackShowsItsDialog() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		ListView list = (ListView) set.findViewById(R.id.set_listView);
		String[] names = { "版本更新", "自动获取专辑图", "关于", "反馈" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// Each row is built through the adapter with no recycled view, so the text read is
			// exactly what getView sets for that position.
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.set_listView_text);
			assertEquals(names[i], text.getText().toString());
		}
		list.performItemClick(null, 2, 2);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.about_btn).performClick();
		assertFalse(about.isShowing());
		list.performItemClick(null, 3, 3);
		Dialog feedback = ShadowDialog.getLatestDialog();
		assertTrue(feedback.isShowing());
		// The feedback dialog's layout is the first child under the content frame, and that
		// layout's first child is read as the title text.
		ViewGroup content = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("意见反馈", ((TextView) content.getChildAt(0)).getText().toString());
	}
}
