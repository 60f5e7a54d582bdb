/*
 * Opens the main screen's video tab and checks that two kept videos of the listed type show, while
 * an item of another type does not.
 */
package com.mivevel.nurserystock.ui.video;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void videoTabListsTheKeptVideosOfItsType() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 0 selects the video type whose entries are expected below.
		main.goTOVideo(0);
		RecyclerView list = main.findViewById(R.id.video_recycle_view);
		// Each title is waited for separately because the list fills after loading.
		idleUntil(() -> findText(list, "樱花苗的移栽") != null);
		idleUntil(() -> findText(list, "红叶石楠的修剪") != null);
		// The absence check comes after both waits, so the list has already loaded when this item
		// is looked for.
		assertNull("a live stream is another type", findText(list, "苗木基地直播"));
	}
}
