/*
 * Shows the orders found for one phone number as a paged list with pull-to-refresh, retry, payment
 * and order-detail actions. requestData builds a fresh OrderListParam and sends it, and the
 * inherited network callbacks then update the adapter, the title, the page counter and the
 * loading, error or load-more state. Every callback compares its param with orderListParam, so
 * only the most recent request changes the screen. pageNum moves forward only after a successful
 * page that leaves more results. A return from payment, a dismissed detail dialog or a retry tap
 * reloads from page 0.
 */
package com.Nornetec.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.Nornetec.R;
import com.Nornetec.adapter.OrderListAdapter;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.OrderListParam;
import com.Nornetec.model.result.OrderListResult;
import com.Nornetec.model.vo.OrderInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.PullToRefreshLayout;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.viewinject.annotation.Find;

import java.util.List;

/**
 * 订单查询列表Activity
 */
public class SearchOrderListActivity extends QBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Required: when it is empty after reading the bundle and saved state, the activity finishes
	 * before any view is wired.
	 */
	private String phone;
	
    @Find(R.id.load_error_img)
    private ImageView loadAgain;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.ll_loading)
    private View loadView;
    private OrderListAdapter adapter;
    @Find(R.id.v_search_order)
    private PullToRefreshLayout vSearchOrder;
    /**
     * Mirrors the adapter rows so positions from item clicks and gotoMap can be mapped to orders;
     * page 0 replaces it and later pages append to it.
     */
    public List<OrderInfo> orderList;

    
    private ViewStateHelper viewStateHelper;
    /**
     * Index of the next page to fetch for load more; reset to 0 by a refresh and incremented in
     * onSuccess only when more results remain.
     */
    private int pageNum = 0;
    /**
     * Always the latest request; callbacks match their param against it to ignore responses to
     * older requests.
     */
    private OrderListParam orderListParam;
    
    /**
     * When true, the next ORDER_LIST start shows the full-screen loading state once and then
     * clears the flag, so pull-to-refresh and load more keep the list visible.
     */
    boolean isShowLoading=true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_search_order_list);
        phone = mBundle.getString("phone");
        // A saved value takes precedence over the launch bundle after the activity is recreated.
        if (savedInstanceState != null) {
        	phone = savedInstanceState.getString("phone");
        }
        if (TextUtils.isEmpty(phone)) {
        	finish();
        	return;
        }
        adapter = new OrderListAdapter(this,false);
        vSearchOrder.setAdapter(adapter);
        viewStateHelper = new ViewStateHelper(vSearchOrder, errorView,loadView);
        orderListParam = new OrderListParam();
        
        vSearchOrder.setPullToRefreshListener(new MyRefreshListener());
        
        loadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isShowLoading=true;
                requestData(false);
            }
        });
        
        adapter.setListener(new OrderListAdapter.OrderActionListener() {
            @Override
            public void payOrder(String payTag) {
                Intent intent = new Intent();
                intent.setClass(SearchOrderListActivity.this, PayActivity.class);
                intent.putExtra("pay_tag", payTag);
                intent.putExtra("from_type", false);
				// Request code 12 is the one onActivityResult checks to refresh the list after
				// payment.
				startActivityForResult(intent, 12);
                
            }

			@Override
			public void onClick(String url) {
				if (TextUtils.isEmpty(url)) {
					return;
				}
				// Skips a second dialog while one opened here is still attached.
				if (dialogFragment != null&&dialogFragment.isAdded()) {
					return;
				}
				dialogFragment=new OrderInfoDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", url);
				bundle.putBoolean("isFromSearch", true);
				dialogFragment.setArguments(bundle);
				dialogFragment.show(getSupportFragmentManager(), null);		
			}

			@Override
			public void gotoMap(int tag) {
				// tag is used as a list index and is bounds-checked because the adapter may be
				// ahead of orderList.
				if(orderList!=null&&tag<=orderList.size()-1){
					OrderInfo orderInfo=orderList.get(tag);
					QTools.showMapAppsDialog(SearchOrderListActivity.this, orderInfo.hotelAddress, orderInfo.baiduPoint, orderInfo.gaodePoint, null);
				}
			}

			@Override
			public void gotoComment(OrderInfo orderInfo) {
			}
        });

        vSearchOrder.setOnItemClickListener(this);
        requestData(false);
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap)serviceMap) {
        case ORDER_LIST:
            // Responses whose param is not the current request are dropped, so a slow old page
            // cannot overwrite newer results.
            if (orderListParam.equals(param)) {
            	OrderListResult result1 = (OrderListResult)result;
                vSearchOrder.setToDefault();
                viewStateHelper.setState(1);
                if (result1 != null && result1.orderList != null) {
                    setTitle("共查询到" + result1.totalCount + "个订单");
                    // Page "0" replaces the rows; any other page appends. When the first page had
                    // no list, orderList stays null and later pages only reach the adapter.
                    if ("0".equals(orderListParam.pageNum)) {
                        adapter.setOrders(result1.orderList);
                        orderList=result1.orderList;
                    } else {
                        adapter.addOrders(result1.orderList);
                        if(orderList!=null){
                        	orderList.addAll(result1.orderList);
                        }
                    }
                    // More pages exist when totalCount exceeds (pageNum + 1) * pageSize. Example:
                    // totalCount "25", pageNum "1", pageSize "10" gives 25 > 20, so load more
                    // stays on and pageNum becomes 2. With totalCount "20", 20 <= 20 disables it.
                    // A non-numeric value makes Integer.parseInt throw NumberFormatException.
                    if (TextUtils.isEmpty(result1.totalCount)
                            || Integer.parseInt(result1.totalCount) <= (Integer.parseInt(orderListParam.pageNum) + 1) * Integer.parseInt(orderListParam.pageSize)) {
                    	vSearchOrder.setCouldLoadMore(false);
                    } else {
                    	vSearchOrder.setCouldLoadMore(true);
                        pageNum++;
                    }
                } else {
                    setTitle("共查询到0个订单");
                }
            }

            break;
            default:
                break;
        }
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam param) {
        super.onStart(serviceMap, param);
        switch ((ServiceMap)serviceMap) {
        case ORDER_LIST:
            // Only starts flagged by isShowLoading switch to the full-screen loading state.
            if(isShowLoading){
                viewStateHelper.setState(3);
                 isShowLoading=false;
            }
   
            break;
            default:
                break;
        }
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onError(serviceMap, param, result);
        switch ((ServiceMap)serviceMap) {
        case ORDER_LIST:
            if (orderListParam.equals(param)) {
                // A failed first page switches to the error view, whose image retries; a failed
                // later page keeps the loaded rows and marks only the load-more footer as failed.
                if("0".equals(orderListParam.pageNum)) {
                    viewStateHelper.setState(2);
                } else {
                	vSearchOrder.setLoadMoreError();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        switch ((ServiceMap)serviceMap) {
        case ORDER_LIST:
            if (orderListParam.equals(param)) {
                if("0".equals(orderListParam.pageNum)) {
                	viewStateHelper.setState(2);
                } else {
                	vSearchOrder.setLoadMoreError();
                }
                // Unlike the other failure callbacks, a lost network also shows a toast.
                DialogUtils.showNetErrorToast(this);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        switch ((ServiceMap)serviceMap) {
        case ORDER_LIST:
            if (orderListParam.equals(param)) {
                if("0".equals(orderListParam.pageNum)) {
                	viewStateHelper.setState(2);
                } else {
                	vSearchOrder.setLoadMoreError();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String error_code, String error_message) {
        super.onResponseFailure(serviceMap, param, error_code, error_message);
        switch ((ServiceMap)serviceMap) {
        case ORDER_LIST:
            if(orderListParam.equals(param)) {
                if("0".equals(orderListParam.pageNum)) {
                	viewStateHelper.setState(2);
                } else {
                	vSearchOrder.setLoadMoreError();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam param) {
        super.onFinish(serviceMap, param);
        switch ((ServiceMap)serviceMap) {
        case ORDER_LIST:
            // Ends the pull or load-more animation for the current request whatever the outcome.
            if (orderListParam.equals(param)) {
            	vSearchOrder.setToDefault();
            }
            break;
            default:
                break;
        }
    }

    
    /**
     * Requests the order list; the first page unless loading more.
     */
    final void requestData(boolean isLoadMore) {
        // A new object per call means responses to any earlier request no longer pass the equals
        // checks in the callbacks.
        orderListParam = new OrderListParam();
        if (!isLoadMore) {
            pageNum = 0;
            orderListParam.pageNum = "0";
        } else {
            // Load more asks for the page that the last successful response advanced pageNum to.
            orderListParam.pageNum = String.valueOf(pageNum);
        }
        orderListParam.phone=phone;
        RequestServer.request(orderListParam, ServiceMap.ORDER_LIST, this, callBack);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the phone so onCreate can restore it after recreation.
        outState.putString("phone", phone);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Refreshes only when the payment screen started with code 12 returns result code 15.
    	if (requestCode == 12&&resultCode==15) {
    		vSearchOrder.setRefreshing(true);
    		requestData(false);
    	}
    }

    /**
     * Pull-down reloads from page 0; reaching the end fetches the next page.
     */
    private class MyRefreshListener implements PullToRefreshListener {

		@Override
		public void beginRefresh() {
            requestData(false);
			
		}

		@Override
		public void loadMore() {
            requestData(true);
			
		}

    	
    }
 

    OrderInfoDialogFragment dialogFragment;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if(orderList!=null&&position<=orderList.size()-1){
		    OrderInfo orderInfo=orderList.get(position);
	    	if (!TextUtils.isEmpty(orderInfo.orderNo)) {
	    		
				// When this detail dialog is dismissed, the list reloads from page 0 with the
				// full-screen loading state.
				OrderInfoDialogFragment dialogFragment=new OrderInfoDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", orderInfo.orderNo);
				bundle.putBoolean("isFromSearch", true);
				dialogFragment.setArguments(bundle);
				dialogFragment.show(getSupportFragmentManager(), null);	
				dialogFragment.setOnDismissListener(new OrderInfoDialogFragment.OnDismissListener() {
					@Override
					public void onDismiss() {
						 isShowLoading=true;
		                 requestData(false);
					}
				});	
			}
    	}
	}
}
