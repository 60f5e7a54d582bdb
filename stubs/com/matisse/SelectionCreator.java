/* Stand-in for Matisse-Kotlin's selection builder (com.matisse), not served by Maven Central: a device picker; only the members this app calls. */
package com.matisse;

import android.app.Activity;
import android.content.Intent;

import com.leo.matisse.GlideEngine;
import com.matisse.entity.CaptureStrategy;
import com.matisse.widget.CropImageView;

import java.util.Set;

/** Records the picker settings; forResult sends the request to the system's content picker. */
public final class SelectionCreator {
	private final Matisse matisse;
	private final Set<String> mimeTypes;
	private final boolean mediaTypeExclusive;
	private boolean capture;
	private boolean countable;
	private CaptureStrategy captureStrategy;
	private int maxSelectable = 1;
	private boolean crop;
	private int cropOutPutX;
	private int cropOutPutY;
	private CropImageView.Style cropStyle;
	private boolean cropSaveRectangle;
	private int gridExpectedSize;
	private int orientation;
	private float thumbnailScale;
	private GlideEngine imageEngine;

	SelectionCreator(Matisse matisse, Set<String> mimeTypes, boolean mediaTypeExclusive) {
		this.matisse = matisse;
		this.mimeTypes = mimeTypes;
		this.mediaTypeExclusive = mediaTypeExclusive;
	}

	public SelectionCreator capture(boolean enable) {
		capture = enable;
		return this;
	}

	public SelectionCreator countable(boolean countable) {
		this.countable = countable;
		return this;
	}

	public SelectionCreator captureStrategy(CaptureStrategy strategy) {
		captureStrategy = strategy;
		return this;
	}

	public SelectionCreator maxSelectable(int max) {
		maxSelectable = max;
		return this;
	}

	public SelectionCreator isCrop(boolean crop) {
		this.crop = crop;
		return this;
	}

	public SelectionCreator cropOutPutX(int x) {
		cropOutPutX = x;
		return this;
	}

	public SelectionCreator cropOutPutY(int y) {
		cropOutPutY = y;
		return this;
	}

	public SelectionCreator cropStyle(CropImageView.Style style) {
		cropStyle = style;
		return this;
	}

	public SelectionCreator isCropSaveRectangle(boolean saveRectangle) {
		cropSaveRectangle = saveRectangle;
		return this;
	}

	public SelectionCreator gridExpectedSize(int size) {
		gridExpectedSize = size;
		return this;
	}

	public SelectionCreator restrictOrientation(int orientation) {
		this.orientation = orientation;
		return this;
	}

	public SelectionCreator thumbnailScale(float scale) {
		thumbnailScale = scale;
		return this;
	}

	public SelectionCreator imageEngine(GlideEngine engine) {
		imageEngine = engine;
		return this;
	}

	/** Asks the system for content of the chosen types, answered to onActivityResult with this code. */
	public void forResult(int requestCode) {
		Activity activity = matisse.getActivity();
		if (activity == null) {
			return;
		}
		// Only the MIME types and whether more than one item may be picked reach the system
		// picker, and no count limit is enforced; capture, crop, grid, orientation, thumbnail and
		// engine settings are only recorded, whereas Matisse opens its own picker activity that
		// applies them.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		if (mimeTypes != null && mimeTypes.size() == 1) {
			intent.setType(mimeTypes.iterator().next());
		} else {
			intent.setType("*/*");
			if (mimeTypes != null && !mimeTypes.isEmpty()) {
				intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
			}
		}
		if (maxSelectable > 1) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
