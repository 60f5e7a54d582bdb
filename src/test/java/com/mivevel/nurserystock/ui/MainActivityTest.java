/*
 * Checks that, with nobody logged in, tapping the tab bar's middle publish view makes
 * ui.MainActivity start ui.login LoginActivity.
 */
package com.mivevel.nurserystock.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jpeng.jptabbar.JPTabBar;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void publishButtonSendsALoggedOutUserToLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JPTabBar tabbar = main.findViewById(R.id.tabbar);
		tabbar.getMiddleView().performClick();
		// getNextStartedActivity returns the oldest queued intent. If the screen had started any
		// activity during setup, that intent would be returned here and the check would fail.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
