/*
 * Drives the feedback screen: submit fills the message and contact fields and clicks the submit
 * button. A filled form must end with a success toast, the screen finishing, and the pair recorded
 * as the last entry of Host.music.feedbacks under the content and contact keys. A form with an
 * empty or whitespace-only field must only toast and keep the screen open.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SendFeedBackActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private static SendFeedBackActivity submit(String message, String contact) {
		SendFeedBackActivity screen = Robolectric.buildActivity(SendFeedBackActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.send_feedback_et_message_value)).setText(message);
		((EditText) screen.findViewById(R.id.send_feedback_et_contact_value)).setText(contact);
		screen.findViewById(R.id.send_feedback_btn_submit).performClick();
		return screen;
	}

	@Test
	public void sendsMessageAndContactThenThanksAndCloses() throws Exception {
		final SendFeedBackActivity screen = submit("第二首歌词不同步", "qq 10001");
		assertTrue(Host.await(() -> screen.isFinishing()));
		assertEquals("反馈发送成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = Host.music.feedbacks.get(Host.music.feedbacks.size() - 1);
		assertEquals("第二首歌词不同步", sent.get("content"));
		assertEquals("qq 10001", sent.get("contact"));
	}

	@Test
	public void anEmptyOrBlankFieldIsRefusedAndNothingIsSent() {
		// The first form leaves the message empty and the second gives a contact of spaces only,
		// so whitespace counts as blank too.
		String[][] forms = { { "", "qq 10001" }, { "歌词不同步", "   " } };
		for (String[] form : forms) {
			// Reset for each form, so a null latest dialog shows that this submit opened none.
			ShadowDialog.reset();
			SendFeedBackActivity screen = submit(form[0], form[1]);
			assertEquals("请不要留空", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
			assertFalse(screen.isFinishing());
		}
	}
}
