package com.Nornetec.activity.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.adapter.GroupListAdapter;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.DeleteGroupParam;
import com.Nornetec.model.param.HotelGroupReplyParam;
import com.Nornetec.model.result.MyGroupResult;
import com.Nornetec.model.vo.HotelGroupVo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.view.recyclerView.BaseRecyclerAdapter;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerView;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;

/**
 * 我的住客圈: the notices the user published (MY_GROUP), each with a delete action
 * (DELETE_MY_GROUP). A tap opens the notice with its replies.
 */
public class MyGroupActivity extends QBaseActivity {

    @Find(R.id.group_list_layout)
    private PullToRefreshRecyclerView recyclerView;
    @Find(R.id.ll_loading)
    private View loadingView;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.ll_empty)
    private View emptyView;
    @Find(R.id.load_error_img)
    private ImageView reloadView;
    @Find(R.id.load_error_text)
    private TextView errorText;
    @Find(R.id.load_empty_text)
    private TextView emptyText;

    private GroupListAdapter adapter;
    private ViewStateHelper viewStateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的住客圈");
        setContentView(R.layout.activity_layout_group_list);
        viewStateHelper = new ViewStateHelper(recyclerView, errorView, loadingView, emptyView);
        emptyText.setText("您还没有发布过消息");
        adapter = new GroupListAdapter(this, new GroupListAdapter.DeleteListener() {
            @Override
            public void onDelete(final int position) {
                DialogUtils.createConfirmDialog(MyGroupActivity.this, "提示", "确定删除吗？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HotelGroupVo vo = adapter.getGroup(position);
                                if (vo != null) {
                                    DeleteGroupParam param = new DeleteGroupParam();
                                    param.noticeId = vo.noticeId;
                                    RequestServer.request(param, ServiceMap.DELETE_MY_GROUP, MyGroupActivity.this, callBack);
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HotelGroupVo vo = adapter.getGroup(position);
                if (vo == null) {
                    return;
                }
                HotelGroupReplyParam replyParam = new HotelGroupReplyParam();
                replyParam.noticeId = vo.noticeId;
                replyParam.hotelName = vo.hotelName;
                replyParam.nearbyHotelNo = vo.hotelNo;
                Intent intent = new Intent(MyGroupActivity.this, HotelGroupDetailActivity.class);
                intent.putExtra(HotelGroupDetailActivity.REPLY_PARAM, replyParam);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void beginRefresh() {
                getMyGroup();
            }

            @Override
            public void loadMore() {
            }
        });
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewStateHelper.setState(ViewStateHelper.STATE_LOADING);
                getMyGroup();
            }
        });
        viewStateHelper.setState(ViewStateHelper.STATE_LOADING);
        getMyGroup();
    }

    private void getMyGroup() {
        RequestServer.request(new RequestParam(), ServiceMap.MY_GROUP, this, callBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1888) {
            recyclerView.setRefreshing(true);
            getMyGroup();
        }
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onSuccess(serviceMap, requestParam, requestResult);
        switch ((ServiceMap) serviceMap) {
            case MY_GROUP:
                MyGroupResult result = (MyGroupResult) requestResult;
                ArrayList<HotelGroupVo> list = result.noticeInfoList == null ? new ArrayList<HotelGroupVo>() : result.noticeInfoList;
                adapter.setGroups(list);
                recyclerView.setCanLoadMore(false);
                viewStateHelper.setState(list.size() > 0 ? ViewStateHelper.STATE_SUCCESS : ViewStateHelper.STATE_EMPTY);
                break;
            case DELETE_MY_GROUP:
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                getMyGroup();
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam requestParam, String code, String msg) {
        super.onResponseFailure(serviceMap, requestParam, code, msg);
        switch ((ServiceMap) serviceMap) {
            case MY_GROUP:
                listFailed(msg);
                break;
            case DELETE_MY_GROUP:
                DialogUtils.createMessageDialog(this, "注意", msg, "确定", null).show();
                // "0001": the notice is gone already, so the list is read again.
                if ("0001".equals(code)) {
                    getMyGroup();
                }
                break;
        }
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onError(serviceMap, requestParam, requestResult);
        switch ((ServiceMap) serviceMap) {
            case MY_GROUP:
                listFailed(getResources().getString(R.string.server_error));
                break;
            case DELETE_MY_GROUP:
                Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam requestParam) {
        super.onRequestFailure(serviceMap, requestParam);
        if (serviceMap == ServiceMap.MY_GROUP) {
            listFailed(getResources().getString(R.string.server_error));
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam requestParam) {
        super.onNetworkInvalid(serviceMap, requestParam);
        DialogUtils.showNetErrorToast(this);
        if (serviceMap == ServiceMap.MY_GROUP) {
            listFailed(getResources().getString(R.string.error));
        }
    }

    private void listFailed(String msg) {
        recyclerView.setRefreshing(false);
        viewStateHelper.setState(ViewStateHelper.STATE_ERROR);
        errorText.setText(msg);
    }
}
