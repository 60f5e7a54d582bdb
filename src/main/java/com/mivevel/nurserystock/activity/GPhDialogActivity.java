/*
 * Offers a camera or gallery choice and returns the picked image paths to the calling screen. For
 * the camera it creates a timestamped file under Constants.ImgCollect, passes the camera a
 * FileProvider URI for it and keeps the File in a field. That field is saved and restored with the
 * instance state, so the result can still be matched to the file after the activity is recreated.
 * For the gallery it turns each returned URI into a file-system path in the shared Bimp.drr list.
 */
package com.mivevel.nurserystock.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.selectimg.Bimp;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.util.Constants;

import java.io.File;

/**
 * 选图来源：拍照（结果码 2222，extra imagePath 为照片路径）或相册（结果码 3333，路径放在 Bimp.drr，最多 maxPicSize 张），取消则直接关闭
 */
public class GPhDialogActivity extends BaseActivity {

	private static final int CAMERA = 1;
	private static final int ALBUM = 2;
	private File photo;
	private int maxPicSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_getphoto);
		ViewUtils.inject(this);
		// With the default of 1, the gallery allows a single selection; EXTRA_ALLOW_MULTIPLE is
		// set only above 1.
		maxPicSize = getIntent().getIntExtra("maxPicSize", 1);
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			photo = new File(savedInstanceState.getString("photoPath"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photo != null) {
			outState.putString("photoPath", photo.getAbsolutePath());
		}
	}

	@OnClick({ R.id.dialog_getphoto_btn_photo, R.id.dialog_getphoto_btn_photoPath, R.id.dialog_getphoto_btn_cancel })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_getphoto_btn_photo:
			photo = new File(Constants.ImgCollect, System.currentTimeMillis() + ".jpg");
			photo.getParentFile().mkdirs();
			// The write-permission flag lets the camera app write into the content URI.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
					.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.mivevel.nurserystock.fileprovider", photo)), CAMERA);
			break;
		case R.id.dialog_getphoto_btn_photoPath:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
					.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPicSize > 1), ALBUM);
			break;
		// Only the cancel button reaches this branch.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick sets no result and leaves this screen open.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA) {
			setResult(2222, new Intent().putExtra("imagePath", photo.getAbsolutePath()));
			finish();
		} else if (requestCode == ALBUM && data != null) {
			Bimp.drr.clear();
			if (data.getClipData() != null) {
				// Stops once drr reaches maxPicSize; URIs that resolve to no path do not count.
				// With maxPicSize 3 and five items chosen, at most the first three resolvable
				// paths are kept.
				for (int i = 0; i < data.getClipData().getItemCount() && Bimp.drr.size() < maxPicSize; i++) {
					addPath(data.getClipData().getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				addPath(data.getData());
			}
			setResult(3333);
			finish();
		}
	}

	/**
	 * A file: URI gives its path directly; any other URI is looked up through its DATA column, and
	 * a null cursor, an empty cursor or a null value adds nothing.
	 */
	private void addPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			Bimp.drr.add(uri.getPath());
			return;
		}
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst() && c.getString(0) != null) {
				Bimp.drr.add(c.getString(0));
			}
			c.close();
		}
	}
}
