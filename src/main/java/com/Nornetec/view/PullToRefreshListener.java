/*
 * Called by PullToRefreshLayout on a pull and when more rows are needed.
 */
package com.Nornetec.view;

public interface PullToRefreshListener {

	void beginRefresh();
	
	void loadMore();
}
