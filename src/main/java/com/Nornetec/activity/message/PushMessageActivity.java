/*
 * Shows a paged list of push notifications with pull-to-refresh and load-more, lets the user
 * delete one or all messages, and runs a message's actions. getPushMessage sends every list
 * request through one shared PushMessageParam, whose pageNum is reset to 0 for a refresh or
 * advanced for load-more. The overridden network callbacks branch on the ServiceMap type, and on
 * pageNum, to choose between the full-screen error or empty view and an inline load-more error. A
 * successful delete, and some failed ones, trigger a reload of the first page. messageFlag, set
 * from list results, decides through invalidateOptionsMenu whether the delete-all menu appears.
 */
package com.Nornetec.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.adapter.PushMessageAdapter;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.activity.pay.OrderInfoDialogFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.DeleteMessageParam;
import com.Nornetec.model.param.PushMessageParam;
import com.Nornetec.model.result.PushMessageResult;
import com.Nornetec.model.vo.MessageActionVo;
import com.Nornetec.model.vo.PushMessage;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.SchemeControl;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.view.PullToRefreshLayout;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;

public class PushMessageActivity extends QBaseActivity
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
	@Find(R.id.message_login_layout)
	private View loginView;
	@Find(R.id.message_login_btn)
	private View loginBtn;

	/**
	 * Holds the loaded messages. Its count is compared to totalCount to decide whether more pages
	 * exist, and list click positions index into it.
	 */
	PushMessageAdapter adapter;

	/**
	 * Reused for every list request, so pageNum carries the current page between load-more calls
	 * and the failure handlers that step it back.
	 */
	private PushMessageParam param;
	// 0 when the list has messages (shows the delete menu), -1 when empty, -2 before the first load
	private int messageFlag = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle("通知消息");
		setContentView(R.layout.activity_layout_message_list);
		loadView.setVisibility(View.VISIBLE);
		noMessageView.setVisibility(View.GONE);
		adapter = new PushMessageAdapter(this);
		listView.hasDividerLine();
		listView.setAdapter(adapter);
		listView.setPullToRefreshListener(new RefreshListener());
		// The first-page load is sent before the listeners below are attached; its outcome arrives
		// through the callback methods.
		getPushMessage(false);

		MyClickListener myClickListener = new MyClickListener();
		reloadView.setOnClickListener(myClickListener);
		loadView.setVisibility(View.VISIBLE);
		listView.setOnLongClickListener(new OnLongDeleteListener());
		listView.setOnItemClickListener(new OnMessageItemClickListener());
		loginView.setVisibility(View.GONE);
		loginBtn.setOnClickListener(myClickListener);
		// When the bundle carries setRead true, a MESSAGE_READ request with messageType 1 is sent;
		// no case in the callbacks below reacts to its result.
		if (mBundle.getBoolean("setRead", false))
		{
			DeleteMessageParam param = new DeleteMessageParam();
			param.messageType = 1;
			RequestServer.request(param, ServiceMap.MESSAGE_READ, this, callBack);
		}
	}

	/**
	 * Creates param on first use, then picks the page. False resets it to 0 for a first load or
	 * refresh; true increments it, so page 2 becomes 3. The failure callbacks undo that increment.
	 */
	private void getPushMessage(boolean isAppend)
	{
		if (param == null)
		{
			param = new PushMessageParam();
		}
		if (isAppend)
		{
			param.pageNum++;
		}
		else
		{
			param.pageNum = 0;
		}
		RequestServer.request(param, ServiceMap.PUSH_MESSAGE_LIST, this, callBack);
	}

	@Override
	public void onError(IServiceMap serviceType, RequestParam mParam, RequestResult mResult)
	{
		super.onError(serviceType, mParam, mResult);
		// On page 0 nothing is shown yet, so the full error view replaces the loader. A later page
		// keeps the existing rows, marks load-more as failed and steps pageNum back, never below
		// 0, so a retry asks for the same page.
		switch ((ServiceMap) serviceType)
		{
		case PUSH_MESSAGE_LIST:
			loadView.setVisibility(View.GONE);
			if (param.pageNum == 0)
			{
				param.pageNum = 0;
				errorLoadView.setVisibility(View.VISIBLE);
				errorTextView.setText("加载错误，请点击重新加载");
			}
			else
			{
				listView.setLoadMoreError();
				param.pageNum--;
				if (param.pageNum < 0)
				{
					param.pageNum = 0;
				}
			}
			break;

		// After a failed delete the list is reloaded from page 0 so it matches what the server
		// still holds.
		case DELETE_MESSAGE:
			Toast.makeText(PushMessageActivity.this, "删除失败，请重新操作", Toast.LENGTH_SHORT).show();
			listView.setRefreshing(true);
			getPushMessage(false);
			break;
		}
	}

	@Override
	public void onFinish(IServiceMap serviceType, RequestParam param)
	{
		super.onFinish(serviceType, param);
		// Runs after requests of either type, so the refresh spinner is cleared whatever the
		// outcome.
		listView.setRefreshing(false);
	}

	@Override
	public void onRequestFailure(IServiceMap serviceType, RequestParam param)
	{
		super.onRequestFailure(serviceType, param);
		// Same paging rollback as onError, but a failed delete here only shows a toast and does
		// not reload.
		switch ((ServiceMap) serviceType)
		{
		case PUSH_MESSAGE_LIST:
			loadView.setVisibility(View.GONE);
			if (this.param.pageNum == 0)
			{
				this.param.pageNum = 0;
				errorLoadView.setVisibility(View.VISIBLE);
				errorTextView.setText("网络错误，请检查您的网络");
			}
			else
			{
				listView.setLoadMoreError();
				this.param.pageNum--;
				if (this.param.pageNum < 0)
				{
					this.param.pageNum = 0;
				}
			}
			break;

		case DELETE_MESSAGE:
			Toast.makeText(PushMessageActivity.this, "删除失败，请重新操作", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onNetworkInvalid(IServiceMap serviceType, RequestParam param)
	{
		super.onNetworkInvalid(serviceType, param);
		switch ((ServiceMap) serviceType)
		{
		case PUSH_MESSAGE_LIST:
			loadView.setVisibility(View.GONE);
			if (this.param.pageNum == 0)
			{
				this.param.pageNum = 0;
				errorLoadView.setVisibility(View.VISIBLE);
				// Unlike the other handlers, this error text comes from a string resource.
				errorTextView.setText(getResources().getString(R.string.error));
			}
			else
			{
				listView.setLoadMoreError();
				this.param.pageNum--;
				if (this.param.pageNum < 0)
				{
					this.param.pageNum = 0;
				}
			}
			break;

		case DELETE_MESSAGE:
			Toast.makeText(PushMessageActivity.this, "网络异常，请检查您的网路", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onResponseFailure(IServiceMap serviceType, RequestParam param, String resultCode, String resultDesc)
	{
		super.onResponseFailure(serviceType, param, resultCode, resultDesc);
		switch ((ServiceMap) serviceType)
		{
		case PUSH_MESSAGE_LIST:
			loadView.setVisibility(View.GONE);
			if (this.param.pageNum == 0)
			{
				errorLoadView.setVisibility(View.VISIBLE);
				this.param.pageNum = 0;
				errorLoadView.setVisibility(View.VISIBLE);
				errorTextView.setText("加载错误，请点击重新加载");
			}
			else
			{
				listView.setLoadMoreError();
				this.param.pageNum--;
				if (this.param.pageNum < 0)
				{
					this.param.pageNum = 0;
				}
			}
			break;
		case DELETE_MESSAGE:
			// A rejected delete shows the server's own description, then reloads page 0.
			Toast.makeText(PushMessageActivity.this, resultDesc, Toast.LENGTH_SHORT).show();
			listView.setRefreshing(true);
			getPushMessage(false);
			break;
		}
	}

	@Override
	public void onSuccess(IServiceMap serviceType, RequestParam param, RequestResult data)
	{
		super.onSuccess(serviceType, param, data);
		switch ((ServiceMap) serviceType)
		{
		case PUSH_MESSAGE_LIST:
			loadView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			PushMessageResult result = (PushMessageResult) data;
			// Page 0 replaces the adapter content. A null result or null list shows the empty
			// view, sets messageFlag to -1, refreshes the menu and leaves early, skipping the
			// totalCount check below.
			if (this.param.pageNum == 0)
			{
				if (result == null || result.messageList == null)
				{
					noMessageView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					messageFlag = -1;
					invalidateOptionsMenu();
					break;
				}
				adapter.setMessages(result.messageList);
				// A non-null empty list is still passed to the adapter, clearing old rows, and the
				// next check then shows the empty view.
				if (result.messageList != null && result.messageList.size() > 0)
				{
					messageFlag = 0;
				}
				else
				{
					messageFlag = -1;
				}

				if (result.messageList == null || result.messageList.size() == 0)
				{
					noMessageView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
			else
			{
				// Later pages are appended. A null result leaves the rows and load-more state as
				// they were.
				if (result == null || result.messageList == null)
				{
					break;
				}
				adapter.appendMessages(result.messageList);
				messageFlag = 0;
				listView.setToDefault();
			}

			invalidateOptionsMenu();
			// Load-more stays on while fewer rows are loaded than totalCount. For example, 20 of
			// 45 keeps it on; 45 of 45 turns it off.
			if (adapter.getCount() >= result.totalCount)
			{
				listView.setCouldLoadMore(false);
			}
			else
			{
				listView.setCouldLoadMore(true);
			}
			break;
		case DELETE_MESSAGE:
			// A deleted row is not removed locally. The whole list is reloaded from page 0, which
			// also recomputes messageFlag and the menu.
			listView.setRefreshing(true);
			getPushMessage(false);
			Toast.makeText(PushMessageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The confirm button calls deleteMessage with null, so no messageId is set and the request
		// covers all messages. Cancel does nothing.
		if (item.getItemId() == R.id.menu_delete)
		{
			DialogUtils.createConfirmDialog(PushMessageActivity.this, "注意", "是否要删除全部消息？", "删除", "取消",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							deleteMessage(null);
						}
					}, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					}).show();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The delete menu is inflated only when messageFlag is 0. invalidateOptionsMenu in
		// onSuccess makes this run again after each list result.
		if (messageFlag == 0)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_delete, menu);
			return true;
		}
		else
		{
			return super.onCreateOptionsMenu(menu);
		}
	}

	/**
	 * An empty or null messageId leaves messageId unset; the delete-all menu uses this path.
	 * messageType is 1, matching the MESSAGE_READ request in onCreate.
	 */
	final void deleteMessage(String messageId)
	{
		DeleteMessageParam param = new DeleteMessageParam();
		if (!TextUtils.isEmpty(messageId))
		{
			param.messageId = messageId;
		}
		param.messageType = 1;
		RequestServer.request(param, ServiceMap.DELETE_MESSAGE, this, callBack);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity result leads here; requestCode is not checked. A logged-in user
		// gets a page-0 reload, otherwise the login prompt stays.
		if (UserInfo.hasLogin(this))
		{
			loginView.setVisibility(View.VISIBLE);
			errorLoadView.setVisibility(View.GONE);
			loginView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			getPushMessage(false);
		}
		else
		{
			setLogin();
		}
	}

	@Override
	protected boolean loginError(IServiceMap serviceType, RequestParam param)
	{
		setLogin();
		return false;
	}

	/**
	 * Hides the list and error views and shows the login prompt; loadView is left as it is.
	 */
	private void setLogin()
	{
		listView.setVisibility(View.GONE);
		loginView.setVisibility(View.GONE);
		loginView.setVisibility(View.VISIBLE);
		errorLoadView.setVisibility(View.GONE);
	}

	private class MyClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// The retry icon shows the loader and reloads page 0. The login button opens
			// RegisterActivity for result with request code 1001, which onActivityResult then
			// handles.
			switch (v.getId())
			{
			case R.id.load_error_img:
				loadView.setVisibility(View.VISIBLE);
				errorLoadView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				getPushMessage(false);
				break;
			case R.id.message_login_btn:
				Intent intent = new Intent();
				intent.putExtra("open_tag", "login");
				intent.setClass(PushMessageActivity.this, RegisterActivity.class);
				startActivityForResult(intent, 1001);
			}
		}
	}

	/**
	 * A pull-down reloads page 0; reaching the end requests the next page.
	 */
	private class RefreshListener implements PullToRefreshListener
	{

		@Override
		public void beginRefresh()
		{
			getPushMessage(false);
		}

		@Override
		public void loadMore()
		{
			getPushMessage(true);
		}

	}

	/**
	 * position is final so the dialog's confirm handler deletes the message at the row that was
	 * long-pressed.
	 */
	class OnLongDeleteListener implements AdapterView.OnItemLongClickListener
	{
		private OnLongDeleteListener()
		{
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
		{
			DialogUtils.createConfirmDialog(PushMessageActivity.this, "注意", "是否删除这条信息？", "删除", "取消",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							deleteMessage(adapter.getMessage(position).messageId);
						}
					}, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					}).show();
			return true;
		}
	}

	private OrderInfoDialogFragment dialogFragment;

	public class OnMessageItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Taps are ignored while the order dialog fragment is attached.
			if (dialogFragment != null && dialogFragment.isAdded())
			{
				return;
			}
			// A message with no actions does nothing, one action fires its scheme directly, and
			// several open a dialog of action names. The message itself goes into that dialog so
			// MyActionClick can map the chosen index back to a scheme.
			ArrayList<MessageActionVo> messages = adapter.getMessage(position).actionList;
			if (messages == null || messages.isEmpty())
			{
				return;
			}
			if (messages.size() == 1)
			{
				SchemeControl.sendAction(PushMessageActivity.this, messages.get(0).scheme);
			}
			else
			{
				String[] strings = new String[messages.size()];
				for (int i = 0; i < messages.size(); i++)
				{
					strings[i] = messages.get(i).name;
				}
				DialogUtils.createActionDialog(PushMessageActivity.this, "选择操作", "", strings, new MyActionClick(),
						adapter.getMessage(position)).show();
			}
		}
	}

	/**
	 * position indexes the names array, which was built in actionList order, so it selects the
	 * matching action's scheme.
	 */
	public class MyActionClick implements DialogUtils.ActionClickListener
	{
		@Override
		public void onClick(int position, Object data)
		{
			PushMessage pushMessage = (PushMessage) data;
			SchemeControl.sendAction(PushMessageActivity.this, pushMessage.actionList.get(position).scheme);
		}
	};
}
