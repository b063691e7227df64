/*
 * Switches a screen between content, error, loading and empty views by making the one chosen by
 * setState visible and setting the rest to GONE.
 */
package com.Nornetec.utils;

import android.view.View;

public class ViewStateHelper {

    /**
     * State codes 1 to 4 for setState; any other value leaves every view as it is.
     */
    public static final int STATE_SUCCESS = 0x01;

    public static final int STATE_ERROR = 0x02;

    public static final int STATE_LOADING = 0x03;

    public static final int STATE_EMPTY = 0x04;

    public ViewStateHelper(View contentView, View errorView,
                           View loadingView, View emptyView) {
        this.contentView = contentView;
        this.emptyView = emptyView;
        this.errorView = errorView;
        this.loadingView = loadingView;
    }

    /**
     * Leaves emptyView null, so STATE_EMPTY with this constructor hides all three views and shows
     * nothing.
     */
    public ViewStateHelper(View contentView, View errorView,
                           View loadingView) {
        this.contentView = contentView;
        this.errorView = errorView;
        this.loadingView = loadingView;
    }


    /**
     * Any of the four views may be null; setState skips null ones, and they are set only by the
     * constructors.
     */
    private View contentView;

    private View errorView;

    private View loadingView;

    private View emptyView;

    /**
     * Each case writes all four views, so the result does not depend on the previous state.
     * STATE_LOADING, for example, shows loadingView and hides content, error and empty regardless
     * of what was visible before. GONE also removes the hidden views from layout.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_SUCCESS:
                if (contentView != null)
                    contentView.setVisibility(View.VISIBLE);
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                if (contentView != null)
                    contentView.setVisibility(View.GONE);
                if (errorView != null)
                    errorView.setVisibility(View.VISIBLE);
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                if (contentView != null)
                    contentView.setVisibility(View.GONE);
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
                if (loadingView != null)
                    loadingView.setVisibility(View.VISIBLE);
                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                if (contentView != null)
                    contentView.setVisibility(View.GONE);
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                if (emptyView != null)
                    emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
