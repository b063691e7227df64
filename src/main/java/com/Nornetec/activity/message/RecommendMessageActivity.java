/*
 * Shows recommendation messages in a pull-to-refresh list that pages from the server, deletes an
 * entry on long press and opens an entry's topic on tap. List loads and deletes both go through
 * RequestServer with this activity as the receiver, so onSuccess and the failure hooks branch on
 * the service type. The one PushMessageParam holds the page number between calls:
 * getRecommendMessage sets or bumps it before each request, and onSuccess and setListError read it
 * to choose between replacing and appending, or to roll it back.
 */
package com.Nornetec.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.main.RecommendActivity;
import com.Nornetec.activity.main.RecommendCityListActivity;
import com.Nornetec.activity.main.SearchPanelFragment;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.adapter.PushMessageAdapter2;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.model.param.DeleteMessageParam;
import com.Nornetec.model.param.PushMessageParam;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.model.result.RecommendMessageListResult;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.view.PullToRefreshLayout;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.viewinject.annotation.Find;

import java.util.Calendar;

/**
 * 推荐消息列表：分页加载，长按删除，点击按专题类型打开
 */
public class RecommendMessageActivity extends QBaseActivity
{
	@Find(R.id.ll_error)
	private View errorLoadView;
	@Find(R.id.load_error_text)
	private TextView errorTextView;
	@Find(R.id.message_list_layout)
	private PullToRefreshLayout listView;
	@Find(R.id.ll_loading)
	private View loadView;
	@Find(R.id.load_error_img)
	private ImageView reloadView;
	@Find(R.id.tv_no_message)
	private View noMessageView;

	PushMessageAdapter2 adapter;

	private PushMessageParam param;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle("推荐消息");
		setContentView(R.layout.activity_layout_message_list);
		// The loading view stays up until the first list response, when onSuccess or setListError
		// hides it.
		loadView.setVisibility(View.VISIBLE);
		adapter = new PushMessageAdapter2(this);
		listView.hasDividerLine();
		listView.setAdapter(adapter);
		listView.setPullToRefreshListener(new PullToRefreshListener()
		{
			@Override
			public void beginRefresh()
			{
				getRecommendMessage(false);
			}

			@Override
			public void loadMore()
			{
				getRecommendMessage(true);
			}
		});
		reloadView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadView.setVisibility(View.VISIBLE);
				errorLoadView.setVisibility(View.GONE);
				getRecommendMessage(false);
			}
		});
		listView.setOnLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				DialogUtils.createConfirmDialog(RecommendMessageActivity.this, "注意", "是否删除这条信息？", "删除", "取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The delete is sent with messageType 0 and the id of the row
								// pressed; on success the list reloads from page 0, so the shown
								// positions match the server again.
								DeleteMessageParam param = new DeleteMessageParam();
								param.messageType = 0;
								param.messageId = adapter.getMessage(position).messageId;
								RequestServer.request(param, ServiceMap.DELETE_MESSAGE, RecommendMessageActivity.this, callBack);
							}
						}, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						}).show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire for it.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only rows inside the adapter's range that carry recommendData open anything;
				// other taps are ignored.
				if (position < adapter.getCount() && adapter.getMessage(position).recommendData != null)
				{
					openTopic(adapter.getMessage(position).recommendData);
				}
			}
		});
		// First load asks for page 0, which replaces the list and decides between the list and the
		// no-message view.
		getRecommendMessage(false);
	}

	private void getRecommendMessage(boolean isAppend)
	{
		// Created once and reused, so the page number carries from one loadMore to the next.
		if (param == null)
		{
			param = new PushMessageParam();
		}
		if (isAppend)
		{
			// The page is advanced before any response arrives. For example, with pages 0 and 1
			// shown, loadMore requests page 2; a refresh resets to 0.
			param.pageNum++;
		}
		else
		{
			param.pageNum = 0;
		}
		RequestServer.request(param, ServiceMap.RECOMMEND_MESSAGE_LIST, this, callBack);
	}

	/**
	 * 按专题类型打开，与首页推荐专题相同：1 web，2 城市，3 房型列表，4 城市列表；入住今天，离店明天
	 */
	private void openTopic(RecommendTopicInfo recommend)
	{
		// The dates are written into the topic itself, so the extras passed below carry them.
		// Check-out is one day after check-in, and Calendar.add rolls the month and year over.
		Calendar c = NornetecApplication.getCurrentTime();
		recommend.checkInTime = QTools.formatDate("yyyy-MM-dd", c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		recommend.checkOutTime = QTools.formatDate("yyyy-MM-dd", c.getTime());
		// A non-numeric type throws NumberFormatException here; a number outside 1 to 4 matches no
		// case and opens nothing.
		int recommendType = Integer.parseInt(recommend.type);
		Intent intent = new Intent();
		switch (recommendType)
		{
		case 1:
			QWebActivity.startWebActivity(this, recommend.imgDestinationUrl, recommend.headline, SearchPanelFragment.locationInfo);
			OperationLogs.addQLogs(this, OperationLogs.QTopic_Touch);
			break;
		case 2:
			// A city topic skips the topic screens and goes straight to the room type list with a
			// ready search.
			RoomTypeParam roomParam = new RoomTypeParam();
			roomParam.cityCode = recommend.cityCode;
			roomParam.cityName = recommend.cityName;
			roomParam.checkInTime = recommend.checkInTime;
			roomParam.checkOutTime = recommend.checkOutTime;
			intent.putExtra("searchKey", roomParam);
			intent.putExtra("location", SearchPanelFragment.locationInfo);
			intent.setClass(this, RoomTypeListActivity.class);
			startActivity(intent);
			OperationLogs.addQLogs(this, OperationLogs.QTopic_City);
			break;
		case 3:
			// Topic types 3 and 4 pass the whole topic and its type on to the screen they open.
			intent.putExtra("type", recommendType);
			intent.putExtra("recommendData", recommend);
			intent.putExtra("location", SearchPanelFragment.locationInfo);
			intent.setClass(this, RecommendActivity.class);
			startActivity(intent);
			OperationLogs.addQLogs(this, OperationLogs.QTopic_Room);
			break;
		case 4:
			intent.putExtra("type", recommendType);
			intent.putExtra("recommendData", recommend);
			intent.putExtra("location", SearchPanelFragment.locationInfo);
			intent.setClass(this, RecommendCityListActivity.class);
			startActivity(intent);
			OperationLogs.addQLogs(this, OperationLogs.QTopic_CityList);
			break;
		}
	}

	/**
	 * 列表加载失败：首页显示错误页，加载更多失败时显示重试并退回页码
	 */
	private void setListError(String errorStr)
	{
		loadView.setVisibility(View.GONE);
		// A failed first page replaces the list with the error view; its reload image hides that
		// view and asks for page 0 again.
		if (param.pageNum == 0)
		{
			errorLoadView.setVisibility(View.VISIBLE);
			errorTextView.setText(errorStr);
		}
		else
		{
			listView.setLoadMoreError();
			// Undoes the early increment. For example, loadMore moves pageNum from 1 to 2, the
			// request fails, and pageNum returns to 1, so the next loadMore asks for page 2 again.
			param.pageNum--;
		}
	}

	@Override
	public void onSuccess(IServiceMap serviceType, RequestParam mParam, RequestResult data)
	{
		super.onSuccess(serviceType, mParam, data);
		switch ((ServiceMap) serviceType)
		{
		case RECOMMEND_MESSAGE_LIST:
			loadView.setVisibility(View.GONE);
			RecommendMessageListResult result = (RecommendMessageListResult) data;
			if (result == null)
			{
				// A null result is swapped for a new object so the code below can read its fields
				// without a null check.
				result = new RecommendMessageListResult();
			}
			if (param.pageNum == 0)
			{
				adapter.setMessages(result.messageList);
				boolean empty = adapter.getCount() == 0;
				noMessageView.setVisibility(empty ? View.VISIBLE : View.GONE);
				listView.setVisibility(empty ? View.GONE : View.VISIBLE);
			}
			else if (result.messageList != null)
			{
				// A later page with a null list appends nothing and leaves the footer as it was.
				adapter.addMessages(result.messageList);
				listView.setToDefault();
			}
			// More can load while fewer messages are held than the server's total. For example, 20
			// of 45 allows it, and 45 of 45 does not.
			listView.setCouldLoadMore(adapter.getCount() < result.totalCount);
			break;
		case DELETE_MESSAGE:
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// The refresh indicator shows while the list reloads from page 0 after a delete.
			listView.setRefreshing(true);
			getRecommendMessage(false);
			break;
		}
	}

	@Override
	public void onError(IServiceMap serviceType, RequestParam mParam, RequestResult data)
	{
		super.onError(serviceType, mParam, data);
		// onError and onResponseFailure show the same text. onRequestFailure shows a network
		// message, and onNetworkInvalid shows a string resource.
		onFailure(serviceType, "加载错误，请点击重新加载");
	}

	@Override
	public void onResponseFailure(IServiceMap serviceType, RequestParam mParam, String resultCode, String resultDesc)
	{
		super.onResponseFailure(serviceType, mParam, resultCode, resultDesc);
		onFailure(serviceType, "加载错误，请点击重新加载");
	}

	@Override
	public void onRequestFailure(IServiceMap serviceType, RequestParam mParam)
	{
		super.onRequestFailure(serviceType, mParam);
		onFailure(serviceType, "网络错误，请检查您的网络");
	}

	@Override
	public void onNetworkInvalid(IServiceMap serviceType, RequestParam mParam)
	{
		super.onNetworkInvalid(serviceType, mParam);
		onFailure(serviceType, getResources().getString(R.string.error));
	}

	private void onFailure(IServiceMap serviceType, String errorStr)
	{
		// List failures go to setListError. Delete failures only show a toast and leave the list
		// and page number untouched.
		switch ((ServiceMap) serviceType)
		{
		case RECOMMEND_MESSAGE_LIST:
			setListError(errorStr);
			break;
		case DELETE_MESSAGE:
			Toast.makeText(this, "删除失败，请重新操作", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onFinish(IServiceMap serviceType, RequestParam mParam)
	{
		super.onFinish(serviceType, mParam);
		// Runs after every request, deletes included, so the refresh indicator shown for a delete
		// or a pull always stops.
		listView.setRefreshing(false);
	}
}
