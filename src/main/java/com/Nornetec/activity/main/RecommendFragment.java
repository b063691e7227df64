/*
 * Shows a recommendation card: a paged list of topics that starts from a cached first page and
 * then loads pages from the server. onActivityCreated wires the list, adapter and click handlers,
 * shows any cached topics, sends the first request, and sizes the no-data area once layout heights
 * are known. The request callbacks share the param, result, isLoading and couldLoadMore state with
 * the list layout. Page 0 replaces the list, is cached and is handed to the search fragment, while
 * later pages are appended. Comparing the adapter count with totalCount decides whether more can
 * load. When page 0 has at least three topics, its first three are left out of this list.
 */
package com.Nornetec.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.adapter.RecommendListAdapter;
import com.Nornetec.base.BaseCardFragment;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.RecommendListParam;
import com.Nornetec.model.result.RecommendListResult;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.view.MainDispatchLayout;
import com.Nornetec.view.QProgressBar;
import com.Nornetec.view.main.RecommendCardView;
import com.Nornetec.view.main.RecommendListLayout;
import com.Nornetec.viewinject.annotation.Find;

public class RecommendFragment extends BaseCardFragment {


    @Find(R.id.title_recommend)
    private TextView mTitleText;

    @Find(R.id.listView_recommend)
    private RecommendListLayout recommendListView;
    @Find(R.id.recommendRefreshBtn)
    private ImageView noDataBtn;
    @Find(R.id.recommend_no_data_text)
    private TextView noDataText;
    @Find(R.id.recommend_no_data_layout)
    public LinearLayout noDataLayout;
    @Find(R.id.recommend_load_more_text)
    private TextView loadMoreText;
    @Find(R.id.recommend_load_more)
    private LinearLayout loadMore;
    @Find(R.id.recommend_pb)
    QProgressBar progressBar;

    private RecommendListAdapter adapter;
    /**
     * Last reply or cached page. Its totalCount, already lowered by three, limits loading more.
     */
    private RecommendListResult result;
    /**
     * Reused for every request, so pageNum and autoLoad persist between calls and tell the
     * callbacks which kind of request finished.
     */
    private RecommendListParam param;

    private View recommendView;
    public RecommendCardView recommendCardView;
    private MainFragment mainFragment;
    private SearchFragment searchFragment;
    private MainDispatchLayout dispatchLayout;

    /**
     * Set by autoLoadMore and onStart and cleared in onFinish. It is mirrored on the list layout
     * so autoLoadMore starts only one request at a time.
     */
    private boolean isLoading = false;
    /**
     * True only while the adapter holds fewer topics than totalCount after a successful reply;
     * every failure callback except onNetworkInvalid clears it.
     */
    private boolean couldLoadMore;
    private boolean autoBlur;

    /**
     * Stores the main fragment and card view in fields. The search fragment and dispatch layout
     * come later through setters, and the search fragment must be set before the first page-0
     * reply, because onSuccess calls it without a null check.
     */
    public static RecommendFragment getInstant(MainFragment mainFragment,
                                               RecommendCardView recommendCardView) {
        RecommendFragment fragment = new RecommendFragment();
        fragment.mainFragment = mainFragment;
        fragment.recommendCardView = recommendCardView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        recommendView = inflater.inflate(
                R.layout.card_layout_recommend, container, false);
        // The empty listener makes the root clickable, so taps on empty parts of the card are
        // consumed here instead of reaching views underneath.
        recommendView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return recommendView;
    }

    public void setSearchFragment(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    /**
     * Takes effect only if called before onActivityCreated, which is where the list layout is
     * handed to it.
     */
    public void setDispatchLayout(MainDispatchLayout dispatchLayout) {
        this.dispatchLayout = dispatchLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new RecommendListAdapter(getActivity());
        recommendListView.setAdapter(adapter);
        recommendListView.setCardView(recommendCardView);
        recommendListView.setFragment(this);
        param = new RecommendListParam();
        noDataBtn.setOnClickListener(new ClickListener());
        mTitleText.setOnClickListener(new ClickListener());
        adapter.setListener(new ItemClickListener());
        loadMore.setOnClickListener(new ClickListener());
        loadMore.setEnabled(false);
        loadMore.setVisibility(View.GONE);
        // Cached first page, shown before the network reply. Its totalCount is forced to "0", so
        // the cache alone never enables loading more.
        result = (RecommendListResult) DataStore.getInstance(getActivity()).getObjectData("recommend_cache", RecommendListResult.class);
        if (result != null && result.topicInfoList != null && result.topicInfoList.size() > 0) {
            result.totalCount = "0";
            if (result.topicInfoList != null && result.topicInfoList.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }
            // Mirrors onSuccess, where page 0's first three topics are left out of this list, so
            // the cached copy drops them too. A cached list of 8 shows 5; a list of 2 is shown
            // whole.
            if (result.topicInfoList.size() >= 3) {
                result.topicInfoList.remove(0);
                result.topicInfoList.remove(0);
                result.topicInfoList.remove(0);
            }
            adapter.setTopics(result.topicInfoList);
        }
        // Sent whether or not the cache had data; its page-0 reply replaces what the cache showed.
        requestData();

        if (recommendCardView != null) {

            // Without an observer, the no-data area gets the screen height (index 1 of the screen
            // info) minus 80dp. The method then returns early and skips the dispatch layout step
            // below.
            if (recommendCardView.getViewTreeObserver() == null) {
                try {
                    if (noDataLayout != null) {
                        int[] screenSize = QTools.getScreenInfo(getActivity());
                        int height = screenSize[1];
                        noDataLayout.setMinimumHeight(height - QTools.dip2px(getActivity(), 80));
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }

            try {
                recommendCardView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        boolean result = false;
                        // parentHeight is a static value on RecommendCardView. Until it is
                        // positive, the listener returns false, which cancels that draw pass, and
                        // it stays registered. Example: card height 900px and parentHeight 1000px,
                        // with 105dp = 315px at density 3, give min(900, 685) = 685.
                        if (RecommendCardView.parentHeight > 0) {
                            int min = Math.min(recommendCardView.getHeight(), RecommendCardView.parentHeight - QTools.dip2px(getActivity(), 105));
                            if (noDataLayout != null) {
                                noDataLayout.setMinimumHeight(min);
                            }
                            // Removed after the first successful sizing so it runs only once.
                            recommendCardView.getViewTreeObserver().removeOnPreDrawListener(this);
                            result = true;
                        }
                        return result;
                    }
                });
            } catch (Exception e1) {

            }
        }

        if (dispatchLayout != null) {
            dispatchLayout.setListLayout(recommendListView);
        }

        if (autoBlur) {
        }
    }

    public void setAutoBlur( boolean autoBlur){
        this.autoBlur = autoBlur;
    }

    public boolean couldInterceptTouch() {
        return false;
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_recommend:
                    // titleClickCallback and titleTag come from BaseCardFragment; nothing happens
                    // when no callback is set.
                    if (titleClickCallback != null) {
                        titleClickCallback.titleClick(titleTag);
                    }
                    break;
                case R.id.recommendRefreshBtn:
                    // The button stays disabled until a callback re-enables it, so repeated taps
                    // don't send extra requests. Setting autoLoad to false makes a network error
                    // show a toast.
                    noDataLayout.setVisibility(View.INVISIBLE);
                    noDataBtn.setEnabled(false);
                    param.autoLoad = false;
                    progressBar.setVisibility(View.VISIBLE);
                    requestData();
                    break;
                case R.id.recommend_load_more:
                    // Retries the current pageNum, which autoLoadMore has already advanced, so a
                    // failed page is requested again rather than skipped.
                    loadMoreText.setText("正在加载中请稍等……");
                    loadMore.setEnabled(false);
                    param.autoLoad = false;
                    requestData();
                    break;
            }
        }

    }

    private class ItemClickListener implements RecommendListAdapter.OnRecommendItemClickListener {

        @Override
        public void onItemClick(View view, int position) {

        }

    }

    private void requestData() {
        // The page size is set to 8 on every call; pageNum and autoLoad are left as the caller set
        // them.
        param.pageSize = 8 + "";
        RequestServer.request(param, ServiceMap.RECOMMEND_LIST,
                getActivity(), callBack);
    }

    public void autoLoadMore(){
        // isLoading is set before the request, so a second call before onStart cannot send a
        // duplicate. pageNum is stored as a string and bumped numerically, e.g. "0" becomes "1".
        // autoLoad true silences the network toast for later pages.
        if (!isLoading && couldLoadMore) {
            param.pageSize = 5 + "";
            isLoading = true;
            param.pageNum = (Integer.parseInt(param.pageNum) + 1) + "";
            param.autoLoad = true;
            requestData();
        }
    }


    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param,
                          RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                // The result argument is stored in the field. The checks below read this.param,
                // the fragment's own request param, not the param argument.
                this.result = (RecommendListResult) result;
                // Only a non-empty page 0 is cached, so the next start shows the first page rather
                // than a later one.
                if (this.result != null && this.result.topicInfoList != null
                        && this.result.topicInfoList.size() > 0 && "0".equals(this.param.pageNum)) {
                    DataStore.getInstance(getActivity()).saveObject("recommend_cache", this.result);
                }

                if (this.result != null && this.result.topicInfoList != null) {
                    try {
                        // totalCount is lowered by 3 to match the three topics dropped from page
                        // 0, e.g. "20" becomes "17". A non-numeric value is left as it is.
                        if (Integer.parseInt(this.result.totalCount) >= 3) {
                            this.result.totalCount = (Integer.parseInt(this.result.totalCount) - 3) + "";
                        }
                    } catch (Exception e) {

                    }
                    // Cleared first, then set again below only when more topics remain.
                    couldLoadMore = false;
                    recommendListView.couldLoadMore = false;

                    progressBar.setVisibility(View.GONE);

                    if ("0".equals(this.param.pageNum)) {
                        // The search fragment is called before the first three topics are removed
                        // from this list.
                        searchFragment.setRecommendData(this.result);
                        if (this.result.topicInfoList.size() >= 3) {
                            this.result.topicInfoList.remove(0);
                            this.result.topicInfoList.remove(0);
                            this.result.topicInfoList.remove(0);
                        }
                        adapter.setTopics(this.result.topicInfoList);
                        // If trimming left nothing, the no-data message and retry button are
                        // shown.
                        if (this.result.topicInfoList.size() <= 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText("没有推荐数据，点击重新加载");
                            noDataBtn.setEnabled(true);
                        }
                    } else {
                        adapter.appendTopics(this.result.topicInfoList);
                    }
                    // Example: totalCount "20" becomes 17, and page 0 with 8 topics leaves 5 in
                    // the adapter. Since 5 < 17, load more stays possible; once the adapter
                    // reaches 17, the button hides.
                    if (adapter.getCount() >= Integer.parseInt(this.result.totalCount)) {
                        couldLoadMore = false;
                        recommendListView.couldLoadMore = false;
                        loadMore.setVisibility(View.GONE);
                    } else {
                        couldLoadMore = true;
                        recommendListView.couldLoadMore = true;
                        loadMore.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null reply or a null topic list shows the no-data state, whatever the
                    // page.
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("没有推荐数据，点击重新加载");
                    noDataBtn.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param,
                                  String errorCode, String retMsg) {
        super.onResponseFailure(serviceMap, param, errorCode, retMsg);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                progressBar.setVisibility(View.GONE);
                couldLoadMore = false;
                // Only a first page with nothing shown gets the full error panel. With topics
                // already shown, the load-more button becomes a retry instead.
                if ("0".equals(this.param.pageNum)
                        && (result == null || result.topicInfoList == null || result.topicInfoList.size() <= 0)) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.server_error));
                    noDataBtn.setEnabled(true);
                } else {
                    loadMoreText.setText("点击加载更多");
                    loadMore.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam param,
                        RequestResult result) {
        super.onError(serviceMap, param, result);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                progressBar.setVisibility(View.GONE);
                couldLoadMore = false;
                // The field has to be named as this.result here because the result argument
                // shadows it.
                if ("0".equals(this.param.pageNum)
                        && (this.result == null || this.result.topicInfoList == null || this.result.topicInfoList.size() <= 0)) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("加载失败，点击重新加载");
                    noDataBtn.setEnabled(true);
                } else {
                    loadMoreText.setText("点击加载更多");
                    loadMore.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                progressBar.setVisibility(View.GONE);
                couldLoadMore = false;
                // Unlike the other failures, a failed page 0 with topics already shown changes
                // nothing more.
                if ("0".equals(this.param.pageNum)) {
                    if (this.result == null || this.result.topicInfoList == null || this.result.topicInfoList.size() <= 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("加载失败，点击重新加载");
                        noDataBtn.setEnabled(true);
                    }
                } else {
                    loadMoreText.setText("点击加载更多");
                    loadMore.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam param) {
        super.onFinish(serviceMap, param);
        // Clearing both flags lets autoLoadMore start the next page.
        isLoading = false;
        recommendListView.isLoading = false;
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam param) {
        super.onStart(serviceMap, param);
        // The fragment and the list layout are both marked busy while a request runs.
        isLoading = true;
        recommendListView.isLoading = true;
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                progressBar.setVisibility(View.GONE);
                // && binds tighter than ||, so the toast shows for a page-0 request or any manual
                // request; only automatic loads past page 0 stay silent.
                if (this.param != null && "0".equals(this.param.pageNum) || !this.param.autoLoad) {
                    DialogUtils.showNetErrorToast(getActivity());
                }
                // With nothing in the list, the error panel and retry button are shown.
                if (adapter == null || (adapter != null && adapter.getCount() == 0)) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("加载失败，点击重新加载");
                    noDataBtn.setEnabled(true);
                }
                try {
                    // The cached result's totalCount of "0" means the button is not shown. A null
                    // result or a non-numeric count lands in the catch and leaves the button as it
                    // is.
                    if (adapter != null && adapter.getCount() < Integer.parseInt(result.totalCount)) {
                        loadMore.setVisibility(View.VISIBLE);
                        loadMoreText.setText("点击加载更多");
                        loadMore.setEnabled(true);
                    }
                } catch (Exception e) {

                }
                break;
        }
    }
}
