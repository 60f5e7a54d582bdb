/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by Maven Central: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A centred one-line title: selectedColor while its page is selected, normalColor otherwise. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
	private int normalColor;
	private int selectedColor;
	private boolean selectedTitle;

	public SimplePagerTitleView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int padding = UIUtil.dip2px(context, 10);
		setPadding(padding, 0, padding, 0);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public int getNormalColor() {
		return normalColor;
	}

	/**
	 * Unlike MagicIndicator, whose colour setters only store the value until onSelected or
	 * onDeselected, this stub's setters also repaint the current text colour.
	 */
	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
		if (!selectedTitle) {
			setTextColor(normalColor);
		}
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
		if (selectedTitle) {
			setTextColor(selectedColor);
		}
	}

	@Override
	public void onSelected() {
		selectedTitle = true;
		setTextColor(selectedColor);
	}

	@Override
	public void onDeselected() {
		selectedTitle = false;
		setTextColor(normalColor);
	}
}
