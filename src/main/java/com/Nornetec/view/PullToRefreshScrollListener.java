/*
 * Notified by PullToRefreshLayout each time its list starts a fling.
 */
package com.Nornetec.view;

public interface PullToRefreshScrollListener {
    void onScrollStateChanged();
}
