/*
 * Shows an available app update, downloads the new APK and hands it to the system installer. It
 * reads a SetUpActivity.VerResult from the "apkInfo" extra, then waits for the user to choose. The
 * download runs on a worker thread and reports through MyHandler with codes 3 (progress), 2
 * (finished) and 4 (failure). That handler updates both the on-screen progress bar and a
 * status-bar notification. When the update is forced (isUpdateState), every cancel path exits the
 * whole application instead of closing only this screen.
 */
package com.mivevel.nurserystock.updateserver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.personal.SetUpActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseApplication;
import com.mivevel.nurserystock.util.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.title)
	private TextView title;// 标题
	@ViewInject(R.id.txt_update_count)
	private TextView txt_update_count;// 标题内容
	@ViewInject(R.id.lay_liji)
	private Button lay_liji;// 立即更新
	@ViewInject(R.id.lay_yihou)
	private Button lay_yihou;// 应用以后更新
	@ViewInject(R.id.lay_install_anzhung)
	private Button lay_install_anzhung;// 安装
	@ViewInject(R.id.lay_install_quxiao)
	private Button lay_install_quxiao;// 取消安装
	@ViewInject(R.id.Layinstall)
	private LinearLayout Layinstall;// 安装布局
	@ViewInject(R.id.bottomLayout)
	private LinearLayout bottomLayout;// 底部button布局
	@ViewInject(R.id.jinduLayout)
	private LinearLayout jinduLayout;// 进度条布局
	@ViewInject(R.id.jinduText)
	private TextView jinduText;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;

	@ViewInject(R.id.lay_update_count)
	private LinearLayout lay_update_count;// 更新内容
	@ViewInject(R.id.view_update_count)
	private View view_update_count;// 更新内容View
	@ViewInject(R.id.line)
	private View line;//底部Button上的线

	private Context context;
	/**
	 * Parsed server answer; its result supplies the change text, the forced flag, the download URL
	 * and the version used in the file name.
	 */
	private SetUpActivity.VerResult apkInfo;
	/**
	 * Written by the download thread, then read when the install button is pressed.
	 */
	private File tempFile = null;// 临时更新的安装包
	/**
	 * Checked on every pass of the copy loop, so setting it stops the download and deletes the
	 * partial file.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Last whole percentage reported. The worker thread writes it and message 3 displays this
	 * field, not the message payload, so it must be updated before the message is sent.
	 */
	private int download_precent = 0;
	private MyHandler handler;
	private NotificationManager nm;
	private Notification notification;
	private RemoteViews views;
	/**
	 * The same id is used for notify and cancel, so each progress update replaces one notification
	 * rather than adding new ones.
	 */
	private int notificationId = 1234;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		ViewUtils.inject(this);
		context = this;
		ViewUtils.inject(this);
		apkInfo = (SetUpActivity.VerResult) getIntent().getSerializableExtra("apkInfo");
		String title_text = "检测到新版本 ";
		title.setText(title_text);
		txt_update_count.setText(apkInfo.getResult().getUpdateContent());
		// For a forced update, both dismiss buttons are relabelled to exit the app, matching what
		// onClick does for them.
		if (apkInfo.getResult().isUpdateState()) {
			lay_install_quxiao.setText("退出应用");
			lay_yihou.setText("退出应用");
		}
		lay_yihou.setOnClickListener(this);
		lay_liji.setOnClickListener(this);
		lay_install_quxiao.setOnClickListener(this);
		lay_install_anzhung.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_yihou:
			// A forced update cannot be skipped, so dismissing closes the whole application
			// through BaseApplication.
			if (apkInfo.getResult().isUpdateState()) {
				BaseApplication.getInstance().exit();
			} else {
				finish();
			}
			break;
		case R.id.lay_install_quxiao:
			if (apkInfo.getResult().isUpdateState()) {
				BaseApplication.getInstance().exit();
			} else {
				finish();
			}
			break;
		case R.id.lay_liji:
			// Swaps the choice buttons and change text for the progress area before the download
			// starts.
			bottomLayout.setVisibility(View.GONE);
			jinduLayout.setVisibility(View.VISIBLE);
			lay_update_count.setVisibility(View.GONE);
			view_update_count.setVisibility(View.GONE);
			update();
			break;
		case R.id.lay_install_anzhung:
			// The install row only becomes visible in message 2, after tempFile has been written.
			Instanll(tempFile, context);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same forced/optional rule as the dismiss buttons; returning true
		// consumes the key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (apkInfo.getResult().isUpdateState()) {
				BaseApplication.getInstance().exit();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 更新操作:这里使用系统通知，(Notification)
	 */
	private void update() {
		// The notification uses a custom RemoteViews layout whose progress bar and text are
		// refreshed by message 3; tapping it reopens this activity.
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = getString(R.string.app_name) + "正在下载更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		views = new RemoteViews(getApplication().getPackageName(),
				R.layout.aaaa);
		notification.contentView = views;
		Intent notificationIntent = new Intent(UpdateActivity.this,
				UpdateActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				UpdateActivity.this, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		nm.notify(notificationId, notification);
		// Bound to the calling thread's looper; update() runs from onClick on the main thread, so
		// handleMessage touches views there. It must exist before downFile starts, because the
		// worker posts to it.
		handler = new MyHandler(Looper.myLooper(), UpdateActivity.this);
		// Initial message 3 shows 0% before any bytes arrive.
		Message message = handler.obtainMessage(3, 0);
		handler.sendMessage(message);
		downFile(apkInfo.getResult().getUrl());
	}

	/**
	 * 服务器接口服务器解析，此apk是下载地址
	 * 
	 * @param url
	 */
	private void downFile(String url) {
		// The network request and file writes run off the main thread; results return only through
		// handler messages.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The total size is used for the percentage; it is negative when the server
					// sends no length.
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null) {
						File rootFile=new File(Constants.InstallationPackage);
						if (!rootFile.exists()&&!rootFile.isDirectory()) {   
							rootFile.mkdir();
						}
						// The file name is the server version followed by a fixed suffix, stored
						// in the Constants.InstallationPackage directory.
						tempFile = new File(Constants.InstallationPackage,
								apkInfo.getResult().getVersion()+"qlmm.apk");
						if (!tempFile.exists()) {
							tempFile.getParentFile().mkdirs();
						}
						BufferedInputStream inputStream = new BufferedInputStream(
								is);
						FileOutputStream fileOutputStream = null;
						BufferedOutputStream outputStream = null;
						try {
						fileOutputStream = new FileOutputStream(
								tempFile);
						outputStream = new BufferedOutputStream(
								fileOutputStream);
						byte[] buffer = new byte[1024];
						int len1 = -1;
						long total = 0;
						// Copies in 1 KB chunks until end of stream or until cancelUpdate becomes
						// true.
						while ((len1 = inputStream.read(buffer)) != -1
								&& !cancelUpdate) {
							outputStream.write(buffer, 0, len1);
							total += len1;
							// Example: 512000 of 1024000 bytes gives (0.5 * 100) = 50.
							int precent = (int) (((double) total / (double) length) * 100.0);
							// Posts only when the value has risen by at least one whole percent,
							// so a large file produces at most about 100 progress messages.
							if ((precent - download_precent) >= 1) {
								download_precent = precent;
								Message message = handler.obtainMessage(3, precent);
								handler.sendMessage(message);
							}
						}
						outputStream.flush();
						outputStream.close();
						fileOutputStream.flush();
						fileOutputStream.close();
						is.close();
						inputStream.close();
						} finally {
							// The finally block closes every stream even if the copy throws;
							// closeQuietly swallows close errors so they cannot hide the original
							// exception.
							closeQuietly(outputStream);
							closeQuietly(fileOutputStream);
							closeQuietly(inputStream);
							closeQuietly(is);
						}
					}
					// A finished download is offered for install only when hasSameSignature
					// accepts it; otherwise the file is deleted and message 4 reports failure.
					if (!cancelUpdate) {
						if (tempFile != null && hasSameSignature(tempFile)) {
							Message message = handler.obtainMessage(2, tempFile);
							handler.sendMessage(message);
						} else {
							if (tempFile != null) {
								tempFile.delete();
							}
							Message message = handler.obtainMessage(4, "下载更新文件失败");
							handler.sendMessage(message);
						}
					} else {
						// After a cancellation the partial file is removed.
						tempFile.delete();
					}
				} catch (ClientProtocolException e) {
					Message message = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(message);
				} catch (IOException e) {
					Message message = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns true only if the archive parses, carries at least one signature, has this app's
	 * package name and has a signature array equal to the installed one. Any lookup failure yields
	 * false.
	 */
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0 || installed.signatures == null) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装
	 * 
	 * @param file
	 */
	private void Instanll(File file, Context context) {
		// ACTION_VIEW with the package-archive MIME type and a file Uri hands the APK to the
		// system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 用来接收服务器反馈信息更换界面和提示
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper myLooper, Context context) {
			super(myLooper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null)
				return;
			switch (msg.what) {
			case 0:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:// 下载完成
				Layinstall.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				jinduLayout.setVisibility(View.VISIBLE);
				lay_update_count.setVisibility(View.GONE);
				view_update_count.setVisibility(View.VISIBLE);
				// Reset so a later download starts reporting from zero.
				download_precent = 0;
				nm.cancel(notificationId);
				Instanll((File) msg.obj, context);
				break;
			case 3:
				// Shows the shared field, so a message's own obj value is not used here.
				progressBar.setProgress(download_precent);
				jinduText.setText(download_precent + "%");
				views.setTextViewText(R.id.tvProcess, "已下载"
						+ download_precent + "%");
				views.setProgressBar(R.id.pbDownload, 100, download_precent,
						false);
				notification.contentView = views;
				nm.notify(notificationId, notification);
				break;
			case 4:
				showToast(msg.obj.toString());
				nm.cancel(notificationId);
				break;
			default:
				break;
			}
		}
	}

}
