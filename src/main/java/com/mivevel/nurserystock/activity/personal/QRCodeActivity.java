/*
 * Shows the member's invitation link as a QR image of 800×800 pixels with the app icon in the
 * middle. The link is built from the saved access_id. A background thread creates the image as a
 * JPEG file, and once creation succeeds the UI thread decodes that file into the image view.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.SharedDataUtil;

import java.io.File;

public class QRCodeActivity extends BaseActivity {
	private Context context;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qr_code);
		context = this;

		setTitle("我的二维码");

		imageView = (ImageView) findViewById(R.id.img_qr_code);
		String access_id = SharedDataUtil.getSharedStringData(
				context, "access_id");

		// The saved access_id is appended as the muid query value.
		String url = "http://www.app-host.example:8081/qlmm/invitation/create?muid=" + access_id;

		gerCode(url);
	}

	private void gerCode(String url) {
		// The timestamp in the file name gives each opening of the screen a new file.
		final String filePath = getFileRoot(this) + File.separator + "qr_"
				+ System.currentTimeMillis() + ".jpg";

		final String url2 = url;

		// 若二维码图片中间有图片可以使用如下代码。
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap logoBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_launcher);
				boolean success = QRCodeUtil.createQRImage(url2.trim(),
						800, 800, logoBitmap, filePath);
				// The view is set only when creation succeeds; on failure it stays empty.
				if (success) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(BitmapFactory
									.decodeFile(filePath));
						}
					});
				}
			}
		}).start();
	}

	/*******************************************************************************
	 * 得到本地图片存储的完整路径名
	 * 
	 * @param context
	 * @return
	 *******************************************************************************/
	private String getFileRoot(Context context) {
		// The app's external files directory is used when storage is mounted and the directory
		// exists; otherwise internal storage is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}
}
