/*
 * Exercises the settings screen and the QR code screen. With no appVersion row, the update check
 * reports the current version as latest. Once a row with version "2" is inserted, the check starts
 * the update screen with that version in the apkInfo extra. The feedback row starts an intent
 * wrapping a send intent with one recipient, and the about row opens a screen whose version label
 * starts with "ver". The QR screen, given an access_id in shared data, fills its image view.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.updateserver.UpdateActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Java version's settings (update check, feedback mail, about screen), and the member's invitation QR code. */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void theUpdateCheckOpensTheUpdateScreenOnlyForANewerVersion() {
		// No appVersion row exists yet, so the check must end in the already-latest toast.
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		setUp.findViewById(R.id.lay_jianchagengxin).performClick();
		idleUntil(() -> ShadowToast.showedToast("亲 您已经是最新版本了哦"));

		Map<String, Object> v2 = new LinkedHashMap<>();
		v2.put("version", "2");
		v2.put("file", "qlmm 2");
		// With version "2" present, the same click must now start the update screen.
		server.backend.insert("appVersion", v2);
		setUp.findViewById(R.id.lay_jianchagengxin).performClick();
		// The check is asynchronous. Peeking waits without consuming the intent that the next line
		// takes.
		idleUntil(() -> shadowOf(setUp).peekNextStartedActivity() != null);
		Intent update = shadowOf(setUp).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		// The extra is a serialized SetUpActivity.VerResult whose result carries the inserted
		// version.
		assertEquals("2", ((SetUpActivity.VerResult) update.getSerializableExtra("apkInfo")).getResult().getVersion());
	}

	@Test
	public void feedbackIsMailedThroughTheHost() {
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		setUp.findViewById(R.id.lay_email).performClick();
		// The started intent is only a wrapper; the send intent sits in its EXTRA_INTENT extra.
		Intent mail = shadowOf(setUp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@support.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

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
		// The QR screen takes the member from access_id. No backend row is set up, and the test
		// only waits for a drawable to appear.
		SharedDataUtil.setSharedStringData(app(), "access_id", "1");
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		ImageView code = qr.findViewById(R.id.img_qr_code);
		idleUntil(() -> code.getDrawable() != null);
		assertEquals("我的二维码", ((TextView) qr.findViewById(R.id.pu_top_txt_title)).getText().toString());
	}
}
