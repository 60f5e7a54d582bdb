/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images in views. A uri is an http(s) URL (fetched with HttpURLConnection), "assets/x"
 * (the app's asset x), "file://path" or a plain file path. Loading runs on a background thread;
 * the decoded bitmap is shown on the main thread (setImageBitmap on an ImageView, else as the
 * view's background), or handed to the callback when one is given. While loading the configured
 * loading image shows, and on failure the configured failure image.
 *
 * Decoded bitmaps are kept in a memory cache shared by all instances; with the disk cache
 * enabled, fetched bytes are also kept in the app's cache folder. clearCache(uri) drops both.
 */
public class BitmapUtils {

	private static final int TIMEOUT_MILLIS = 15000;
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return Math.max(1, value.getRowBytes() * value.getHeight());
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-bitmap");
			t.setDaemon(true);
			return t;
		}
	});
	/** The uri each container was last asked to show, so a late result for an older uri is dropped. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context context;
	private int loadingImage;
	private int loadFailedImage;
	private boolean diskCacheEnabled;

	public BitmapUtils(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void configDefaultLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		this.loadFailedImage = resId;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		this.diskCacheEnabled = enabled;
	}

	/** Forgets the cached bitmap of uri, in memory and on disk. */
	public void clearCache(String uri) {
		if (uri == null) {
			return;
		}
		MEMORY.remove(uri);
		File cached = diskFile(uri);
		if (cached.exists()) {
			cached.delete();
		}
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri,
			final BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		PENDING.put(container, uri);
		Bitmap inMemory = uri == null ? null : MEMORY.get(uri);
		if (inMemory != null) {
			completed(container, uri, inMemory, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		if (loadingImage != 0) {
			show(container, drawable(loadingImage));
		}
		if (uri == null || uri.length() == 0) {
			failed(container, uri, callBack);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				try {
					File cached = diskFile(uri);
					byte[] bytes;
					if (diskCacheEnabled && cached.isFile()) {
						bytes = readAll(new FileInputStream(cached));
						from = BitmapLoadFrom.DISK_CACHE;
					} else {
						bytes = load(uri);
						if (diskCacheEnabled && isRemote(uri)) {
							writeFile(cached, bytes);
						}
					}
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom source = from;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							MEMORY.put(uri, result);
						}
						if (!uri.equals(PENDING.get(container))) {
							return;
						}
						if (result != null) {
							completed(container, uri, result, source, callBack);
						} else {
							failed(container, uri, callBack);
						}
					}
				});
			}
		});
	}

	private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
			BitmapLoadCallBack<T> callBack) {
		PENDING.remove(container);
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), from);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private <T extends View> void failed(T container, String uri, BitmapLoadCallBack<T> callBack) {
		PENDING.remove(container);
		Drawable failure = loadFailedImage != 0 ? drawable(loadFailedImage) : null;
		if (callBack != null) {
			callBack.onLoadFailed(container, uri, failure);
		} else if (failure != null) {
			show(container, failure);
		}
	}

	@SuppressWarnings("deprecation")
	private Drawable drawable(int resId) {
		return context.getResources().getDrawable(resId);
	}

	private static void show(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}

	private static boolean isRemote(String uri) {
		return uri.startsWith("http://") || uri.startsWith("https://");
	}

	private byte[] load(String uri) throws IOException {
		if (isRemote(uri)) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT_MILLIS);
				conn.setReadTimeout(TIMEOUT_MILLIS);
				conn.setInstanceFollowRedirects(true);
				int status = conn.getResponseCode();
				if (status >= 300) {
					throw new IOException("HTTP " + status + " for " + uri);
				}
				return readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		}
		if (uri.startsWith("assets/")) {
			return readAll(context.getAssets().open(uri.substring("assets/".length())));
		}
		String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
		return readAll(new FileInputStream(path));
	}

	private File diskFile(String uri) {
		File dir = new File(context.getCacheDir(), "xutils-bitmaps");
		return new File(dir, Integer.toHexString(uri.hashCode()) + "-" + uri.length());
	}

	private static void writeFile(File file, byte[] bytes) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
