/*
 * Tests for the home shortcuts and the pages behind them. The first test clicks each shortcut id
 * on MainActivity and checks the started class, pairing two arrays by index. The second writes a
 * phone number into preferences and checks that the clinic and training web pages load a URL
 * containing it. The third checks that both poster pages finish when their back icon is tapped.
 */
package com.mivevel.nurserystock.ui.home.activity;

import static com.mivevel.nurserystock.tools.Ui.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.ui.MainActivity;
import com.mivevel.nurserystock.ui.poster.EarnSilverBeanActivity;
import com.mivevel.nurserystock.ui.poster.StoryCollectionActivity;
import com.mivevel.nurserystock.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's discovery shortcuts, and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutsTest {


	@Test
	public void shortcutsOpenSearchIdentificationClinicTrainingAndPoster() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The arrays pair by position, so module_9 must map to EarnSilverBeanActivity; reordering
		// one without the other breaks the test.
		int[] shortcuts = {R.id.ll_search, R.id.module_2, R.id.module_9, R.id.module_11, R.id.module_12};
		Class<?>[] screens = {SearchActivity.class, DiscernPictureActivity.class, EarnSilverBeanActivity.class,
				PlantHospitalActivity.class, TrainingStudyActivity.class};
		for (int i = 0; i < shortcuts.length; i++) {
			main.findViewById(shortcuts[i]).performClick();
			// getNextStartedActivity consumes each intent, so every loop step sees only the
			// activity its own click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void clinicAndTrainingPagesCarryTheUsersPhone() {
		// commit() writes synchronously, so the phone is stored before the pages are built and
		// read it.
		RuntimeEnvironment.getApplication().getSharedPreferences(Preference.FILE_NAME, 0).edit().putString("user_phone", "13912345678").commit();
		for (Class<? extends Activity> page : new Class[] {PlantHospitalActivity.class, TrainingStudyActivity.class}) {
			Activity screen = Robolectric.buildActivity(page).setup().get();
			// The webView helper finds the page's WebView in the window; its last loaded URL must
			// contain the stored phone.
			assertTrue(shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl().contains("13912345678"));
		}
	}

	@Test
	public void postersGoBack() {
		for (Class<? extends Activity> poster : new Class[] {StoryCollectionActivity.class, EarnSilverBeanActivity.class}) {
			Activity screen = Robolectric.buildActivity(poster).setup().get();
			screen.findViewById(R.id.iv_back).performClick();
			// isFinishing is true only once the back click has called finish().
			assertTrue(screen.isFinishing());
		}
	}
}
