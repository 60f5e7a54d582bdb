/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by Maven Central: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected title of a CommonNavigator; the object must be a View. It is laid
 * over the row of titles, in the same coordinates.
 */
public interface IPagerIndicator {
	void setTitleViews(List<View> titles);

	void onPageScrolled(int position, float positionOffset);
}
