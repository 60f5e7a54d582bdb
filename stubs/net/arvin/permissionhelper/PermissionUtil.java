/* Stand-in for PermissionHelper (net.arvin.permissionhelper), not served by Maven Central: only the members this app calls. */
package net.arvin.permissionhelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions. If all are granted the listener hears (true, false) at once.
 * Otherwise the system asks the user: on a FragmentActivity a headless Fragment receives the
 * answer and passes it on; on another Activity the listener hears the current check.
 * needGoSetting is true when a refused permission can no longer be asked for (the user chose
 * "don't ask again"), so only the app settings can grant it.
 */
public class PermissionUtil {
	static final int REQUEST_CODE = 0x3e1;
	private static final String TAG = "net.arvin.permissionhelper.request";

	private final Activity activity;
	private RequestPermissionListener listener;
	private String[] permissions;

	public interface RequestPermissionListener {
		void callback(boolean granted, boolean needGoSetting);
	}

	public static class Builder {
		private Activity activity;

		public Builder with(Activity activity) {
			this.activity = activity;
			return this;
		}

		public PermissionUtil build() {
			if (activity == null) {
				throw new IllegalStateException("with(activity) must be called before build()");
			}
			return new PermissionUtil(activity);
		}
	}

	private PermissionUtil(Activity activity) {
		this.activity = activity;
	}

	public static String[] asArray(String... permissions) {
		return permissions;
	}

	/** reason is the text a caller gives for the request; this stand-in lets the system dialog speak. */
	public void request(String reason, String[] permissions, RequestPermissionListener listener) {
		this.listener = listener;
		this.permissions = permissions;
		if (allGranted()) {
			answer(true, false);
			return;
		}
		if (activity instanceof FragmentActivity && !activity.isFinishing()) {
			FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
			RequestFragment fragment = new RequestFragment();
			fragment.owner = this;
			fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
			return;
		}
		ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
		answer(allGranted(), false);
	}

	/** Drops the listener, so a late answer is not delivered. */
	public void removeListener() {
		listener = null;
	}

	private boolean allGranted() {
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	void onResult(int[] results) {
		if (results == null || results.length == 0) {
			// The request was interrupted; answer with what the system says now.
			answer(allGranted(), false);
			return;
		}
		boolean granted = true;
		boolean needGoSetting = false;
		for (int i = 0; i < results.length && i < permissions.length; i++) {
			if (results[i] != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
					needGoSetting = true;
				}
			}
		}
		answer(granted, needGoSetting);
	}

	private void answer(boolean granted, boolean needGoSetting) {
		RequestPermissionListener l = listener;
		if (l != null) {
			l.callback(granted, needGoSetting);
		}
	}

	/** Headless Fragment that makes the request and receives its result. */
	public static class RequestFragment extends Fragment {
		PermissionUtil owner;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (owner == null) {
				// Recreated by the system without a pending request.
				removeSelf();
				return;
			}
			requestPermissions(owner.permissions, REQUEST_CODE);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (requestCode != REQUEST_CODE) {
				return;
			}
			removeSelf();
			if (owner != null) {
				owner.onResult(grantResults);
			}
		}

		private void removeSelf() {
			if (getFragmentManager() != null) {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}
	}
}
