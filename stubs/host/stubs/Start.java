package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.view.LoadActivity;
import com.syremex.xiuman.view.MainActivity;
import com.syremex.xiuman.view.R;
import com.syremex.xiuman.view.SearchLoveActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start: Robolectric is the device. Sets the device up (Host), launches LoadActivity, lets
 * its 3 s splash pass and prints what the main window shows: its buttons, its four tab labels and
 * the first tab's song list as fetched from the music server stand-in. Run by the README's start
 * command (mvn -q test -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.setUp();
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(load).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		StringBuilder out = new StringBuilder("== " + main.getClass().getSimpleName() + " ==\nbuttons:");
		for (int id : new int[] { R.id.menubtn, R.id.voiceSearchbtn, R.id.mainvoice }) {
			out.append(" [").append(((Button) main.findViewById(id)).getText()).append(']');
		}
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		out.append("\ntabs:");
		for (String tag : new String[] { "local", "online", "show", "tao" }) {
			TextView label = (TextView) shadowOf(tabs.getSpecByTag(tag)).getIndicatorAsView().findViewById(R.id.tab);
			out.append(" [").append(label.getText()).append(']');
		}
		Intent first = shadowOf(tabs.getSpecByTag("local")).getContentAsIntent();
		SearchLoveActivity love = Robolectric.buildActivity(SearchLoveActivity.class, first).setup().get();
		final ListView list = (ListView) love.findViewById(R.id.search_love_listView);
		Host.await(() -> list.getAdapter() != null);
		out.append("\nfirst tab (").append(first.getComponent().getShortClassName()).append("):");
		ListAdapter songs = list.getAdapter();
		for (int i = 0; songs != null && i < songs.getCount(); i++) {
			TextView name = (TextView) songs.getView(i, null, list).findViewById(R.id.search_love_listview_textView);
			out.append("\n  ").append(i + 1).append(". ").append(name.getText());
		}
		if (songs == null) {
			out.append(' ').append(((TextView) love.findViewById(R.id.textView1)).getText());
		}
		System.out.println(out);
	}
}
