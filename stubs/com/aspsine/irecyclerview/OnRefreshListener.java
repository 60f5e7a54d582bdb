/* Stand-in for IRecyclerView (com.aspsine.irecyclerview), not served by Maven Central: only the members this app calls. */
package com.aspsine.irecyclerview;

/** Told when an IRecyclerView starts refreshing. */
public interface OnRefreshListener {
	void onRefresh();
}
