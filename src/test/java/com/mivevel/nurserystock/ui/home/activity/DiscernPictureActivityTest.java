/*
 * Robolectric tests for the photo-identification screen. pickRedPhoto launches
 * DiscernPictureActivity, catches the picker request it starts during setup, and answers it with a
 * PNG written to the cache directory. One test follows a successful identification into the
 * details page and then to that page's encyclopedia link. The other stops the backend before
 * picking and waits for the upload-failure toast. The BackendRule is created fresh for each test,
 * and the permission grant runs before each test, so both paths begin from the same state.
 */
package com.mivevel.nurserystock.ui.home.activity;

import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.bean.DiscernPictureBean;
import com.mivevel.nurserystock.ui.person.activity.WebActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscernPictureActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Before
	public void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Picks a red photo in the picker the screen opens. */
	private static DiscernPictureActivity pickRedPhoto() throws Exception {
		DiscernPictureActivity screen = Robolectric.buildActivity(DiscernPictureActivity.class).setup().get();
		// setup() drives the activity through create, start and resume, so the picker request
		// already exists; it is kept so the result can be routed back to it.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Writes a 40x40 single-colour PNG at quality 100; try-with-resources closes the stream
		// before the file's URI is handed to the screen.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFB02020);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers RESULT_OK with a file URI as data to the screen's pending request, which is
		// what starts the identification.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return screen;
	}

	@Test
	public void aPhotoIsIdentifiedAndItsDetailsOpenTheEncyclopedia() throws Exception {
		DiscernPictureActivity screen = pickRedPhoto();
		RecyclerView results = screen.findViewById(R.id.recycle_view);
		// The backend's answer must fill the adapter with exactly three results before any row is
		// touched.
		idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);
		// Row 0 also has to be laid out, because findViewHolderForAdapterPosition returns null for
		// rows that are not bound.
		idleUntil(() -> results.findViewHolderForAdapterPosition(0) != null);
		results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_details_tv).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		// The details intent carries the chosen DiscernPictureBean under "data"; the first
		// result's keyword is expected to be 红叶石楠.
		assertEquals("红叶石楠", ((DiscernPictureBean) details.getSerializableExtra("data")).getKeyword());

		// Builds the details page from that same intent, so it receives the bean as the screen
		// passed it.
		DiscernPictureDetailsActivity page = Robolectric.buildActivity(DiscernPictureDetailsActivity.class, details).setup().get();
		page.findViewById(R.id.baike_url_tv).performClick();
		Intent baike = shadowOf(page).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), baike.getComponent().getClassName());
		// WebActivity takes its address from the "urlStr" extra.
		assertEquals("http://baike.nurserystock.example/hongyeshinan", baike.getStringExtra("urlStr"));
	}

	@Test
	public void aFailedUploadIsReported() throws Exception {
		// With the backend stopped before the pick, the upload request cannot succeed.
		server.backend.stop();
		pickRedPhoto();
		// There is no assertion here; idleUntil waiting for the failure toast is the whole check.
		idleUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
