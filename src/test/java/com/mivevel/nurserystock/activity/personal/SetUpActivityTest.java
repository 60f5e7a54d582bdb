package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.SharedDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java version's settings with its about screen, and the member's invitation QR code. */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

	@Test
	public void settingsOpenAboutWhichShowsTheVersion() {
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		setUp.findViewById(R.id.lay_guanyuwomen).performClick();
		Intent open = shadowOf(setUp).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.verText)).getText().toString().startsWith("ver"));
	}

	@Test
	public void theQrCodeIsDrawnOnTheDevice() {
		SharedDataUtil.setSharedStringData(app(), "access_id", "1");
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		ImageView code = qr.findViewById(R.id.img_qr_code);
		idleUntil(() -> code.getDrawable() != null);
		assertEquals("我的二维码", ((TextView) qr.findViewById(R.id.pu_top_txt_title)).getText().toString());
	}
}
