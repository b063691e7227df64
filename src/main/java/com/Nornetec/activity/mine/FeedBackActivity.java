/*
 * Shows a chat-style feedback conversation from the Umeng feedback SDK and lets the user post new
 * messages to it. ReplyAdapter draws the replies of the default conversation, with separate
 * layouts for developer and user replies. Sending adds a user reply, refreshes the list through
 * mHandler and then syncs. Syncing also runs once at start, on pull-to-refresh and from a
 * self-reposting Runnable every five seconds after a first two-second delay. Any message posted to
 * mHandler refreshes the list and jumps to its end, and onDestroy clears the handler's queue,
 * which stops the polling.
 */
package com.Nornetec.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.utils.QTools;
import com.Nornetec.viewinject.annotation.Find;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.push.FeedbackPush;

import java.util.List;

public class FeedBackActivity extends QBaseActivity {
	
	private Context mContext;
	private FeedbackAgent mAgent;
	
	@Find(R.id.fb_send_btn)
	private Button sendBtn;
	@Find(R.id.fb_send_content)
	EditText inputEdit;
	@Find(R.id.fb_reply_list)
	ListView mListView;
	@Find(R.id.fb_input_layout)
	LinearLayout inputLayout;
	@Find(R.id.fb_reply_refresh)
	SwipeRefreshLayout mSwipeRefreshLayout;
	
	ReplyAdapter adapter;
	Conversation mComversation;
	
	/**
	 * Declaring two view types makes the ListView keep separate recycle pools, so a convertView
	 * passed to getView was always inflated from the same layout that the reply's type needs.
	 */
	private final int VIEW_TYPE_COUNT =2;
	private final int VIEW_TYPE_USER =0;
	private final int VIEW_TYPE_DEV =1;
	boolean mfalse=false;
	/**
	 * Last measured height of the input layout; -1 means nothing is measured yet, so the first
	 * layout pass always sets the list's bottom margin.
	 */
	int viewHeight=-1;
	
	class ReplyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mComversation.getReplyList().size();
		}

		@Override
		public Object getItem(int arg0) {
			return mComversation.getReplyList().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		public int getViewTypeCount() {
	    	return VIEW_TYPE_COUNT;
	    }
		
		/**
		 * Only replies whose type is "dev_reply" count as developer replies; every other type is
		 * drawn with the user layout.
		 */
		public int getItemViewType(int position) {
			Reply item=(Reply)mComversation.getReplyList().get(position);
			if("dev_reply".equals(item.type))
				return VIEW_TYPE_DEV;
			else
				return VIEW_TYPE_USER;
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Reply item=(Reply)mComversation.getReplyList().get(position);
			
			// The layout is picked from the reply type only when inflating; a recycled view keeps
			// its ViewHolder in its tag and only has its text replaced.
			if (convertView == null) {
                if("dev_reply".equals(item.type))
                	convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_dev_reply, null);
                else
                	convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_user_reply, null);
                holder = new ViewHolder();
                holder.replyContent = (TextView)convertView.findViewById(R.id.fb_reply_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			
			holder.replyContent.setText(item.content);
			return convertView;
		}
		
	    class ViewHolder {
	        TextView replyContent;
	    }
	}

	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs on that thread even when a sync callback posts to it. The message content is ignored,
	 * and every message means "refresh and scroll down".
	 */
	Handler mHandler =new Handler()
	{
		public void handleMessage(Message msg)
		{
			adapter.notifyDataSetChanged();
			// Passing the count, one past the last index, moves the list to its end, where the
			// newest reply sits.
			mListView.setSelection(adapter.getCount());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		setContentView(R.layout.activity_layout_feedback);

		inputEdit.setScroller(null);
		
		mContext=this;
		mAgent = new FeedbackAgent(this);
		FeedbackPush mPush = FeedbackPush.getInstance(this);
		mPush.init(false);
		mAgent.sync();
		mAgent.closeFeedbackPush();
		
		initView();
		
		// The conversation has to be set before the adapter is attached, because getCount reads
		// its reply list straight away.
		mComversation = new FeedbackAgent(this).getDefaultConversation();
		adapter=new ReplyAdapter();
		mListView.setAdapter(adapter);
		
		// Both margins start at zero; the global layout listener below sets the list's real bottom
		// margin once the input area has been measured.
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)inputLayout.getLayoutParams();
		lp.topMargin=0;
		inputLayout.setLayoutParams(lp);
		
		RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams)mSwipeRefreshLayout.getLayoutParams();
		lp2.bottomMargin=0;
		mSwipeRefreshLayout.setLayoutParams(lp2);
		
		inputEdit.requestFocus();
		InputMethodManager manager=(InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(inputEdit, 0);
		sync();
		mListView.setSelection(adapter.getCount());

		// The Runnable posts itself again after each run, so polling goes on every five seconds
		// until onDestroy removes it.
		Runnable a= new Runnable(){
			public void run(){
				sync();
				mfalse=true;
				mHandler.postDelayed(this, 5 * 1000);
			}
		};
		
		mHandler.postDelayed(a, 2 * 1000);
		if(mfalse)
		{
			mHandler.removeCallbacks(a);
		}
		
		// Keeps the list's bottom margin equal to the input area's height, but never below 49dp.
		// For example, if 49dp is 98px, an input 60px tall gives a 98px margin and one 150px tall
		// gives 150px. The height check matters because setLayoutParams triggers another layout
		// pass, and without it each pass would set the margin again.
		inputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            public void onGlobalLayout() {  
                int height = inputLayout.getHeight();
                if (height != viewHeight) {
                    viewHeight = height;
                    RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams)mSwipeRefreshLayout.getLayoutParams();
                    lp.bottomMargin=viewHeight;
                    if(lp.bottomMargin<QTools.dip2px(FeedBackActivity.this,49))
					lp.bottomMargin=QTools.dip2px(FeedBackActivity.this, 49);
                    mSwipeRefreshLayout.setLayoutParams(lp);
                }  
            }   
        });
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending polling Runnable and any refresh messages, so nothing touches the
		// views after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void initView() {
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str=inputEdit.getText().toString();
				// The text is read and the field cleared before the check; TextUtils.isEmpty only
				// rejects an empty string, so whitespace-only input is still sent.
				inputEdit.getEditableText().clear();
				if(!TextUtils.isEmpty(str))
				{
					mComversation.addUserReply(str);
					// Refreshes right away so the new reply appears before the network sync
					// completes.
					mHandler.sendMessage(new Message());
					sync();
				}
			}
		});
		
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sync();
            }
        });
		
	}

	final void sync()
	{
		// Only received developer replies stop the refresh spinner and, when at least one arrived,
		// refresh the list; the send callback does nothing.
		mComversation.sync(new SyncListener() {
			public void onSendUserReply(List<Reply> replyList) {
			}

			public void onReceiveDevReply(List<Reply> replyList) {
				mSwipeRefreshLayout.setRefreshing(false);
				if(replyList!=null&&replyList.size()>=1)
					mHandler.sendMessage(new Message());
				
			}
		});
	}
}
