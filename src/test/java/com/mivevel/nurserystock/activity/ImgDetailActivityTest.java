/*
 * Builds an 8 by 8 JPEG in the cache, opens ImgDetailActivity on it, long-presses the shown page
 * to reveal the save panel and saves the photo. The file must then appear under
 * Constants.CameraDCIM with its own name, a toast must name that folder, and the first broadcast
 * must be a media scan.
 */
package com.mivevel.nurserystock.activity;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Full-screen photos: a long press offers to save the photo shown to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImgDetailActivityTest {

	@Test
	public void aPhotoIsSavedToTheGallery() throws Exception {
		File photo = new File(app().getCacheDir(), "tree.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The photo is passed by its path in PicList, so it must exist as a file before the
			// screen opens.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		ImgDetailActivity detail = Robolectric.buildActivity(ImgDetailActivity.class, new Intent()
				.putStringArrayListExtra("PicList", new ArrayList<>(Arrays.asList(photo.getPath()))).putExtra("display", 1)).setup().get();
		ViewPager pager = detail.findViewById(R.id.goods_img_viewpager);
		// Pages are added after the activity starts, so the long press waits for the first child.
		idleUntil(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performLongClick();
		View save = detail.findViewById(R.id.lay_save_photo);
		assertEquals(View.VISIBLE, save.getVisibility());

		detail.findViewById(R.id.txt_save_photo).performClick();
		idleUntil(() -> ShadowToast.showedToast("保存成功,保存路径为:\n" + Constants.CameraDCIM));
		assertTrue(new File(Constants.CameraDCIM, "tree.jpg").isFile());
		// The saved file is announced to the media scanner in the first broadcast the app sends.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
