/* Stand-in for IRecyclerView (com.aspsine.irecyclerview), not served by Maven Central: only the members this app calls. */
package com.aspsine.irecyclerview;

/** Told when an IRecyclerView is scrolled to its last item. */
public interface OnLoadMoreListener {
	void onLoadMore();
}
