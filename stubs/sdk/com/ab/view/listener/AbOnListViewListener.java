/*
 * Stand-in for the AndBase (com.ab) pull-list listener. Written for this app from its callers.
 */
package com.ab.view.listener;

/** Called by AbPullListView when the user pulls to refresh or asks for more rows. */
public interface AbOnListViewListener {
	void onRefresh();

	void onLoadMore();
}
