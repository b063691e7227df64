/*
 * Shows an auto-rotating carousel of recommended topics, built on a ViewPager whose adapter
 * reports Integer.MAX_VALUE pages and maps each position onto a three-item list by modulo.
 * onActivityCreated sizes the pager and installs a fixed-duration scroller through reflection. It
 * then loads the first three cached topics, or three blank placeholders, starts at page 1002 and
 * schedules rotation. A TimerTask bumps currentIndex every 3 seconds and posts to the Handler,
 * which moves the pager, while the page-change listener writes the selected page back, so swipes
 * and automatic advances share one index. A local broadcast reloads the list from the cache, and a
 * tap routes by topic type to another screen and logs the click.
 */
package com.Nornetec.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.activity.openDoor.ScaleTransformer;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.result.RecommendListResult;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.view.MainHeadViewPager;
import com.Nornetec.view.RecommendLabelText;
import com.Nornetec.viewinject.annotation.Find;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendRotateFragment extends BaseFragment{

	/**
	 * Created in initView; every setData/notifyDataSetChanged call in this class needs initView to
	 * have run first.
	 */
	private HeadViewPagerAdapter mViewPagerAdp;
    /**
     * One Timer per onActivityCreated, cancelled in onDestroy; setResume schedules on it, so
     * setResume must not run before onActivityCreated.
     */
    private Timer timer;
    private PagerTimerTask timerTask;
    @Find(R.id.fl_viewpager)
    private FrameLayout mFlLayout;
    @Find(R.id.viewPager)
    MainHeadViewPager mViewpager;
    /**
     * Volatile because the timer thread increments it while the handler reads it on the thread
     * that owns the handler.
     */
    volatile int currentIndex;
    private LayoutInflater inflater;
    private ArrayList<RecommendTopicInfo> recommendList;
    private IntentFilter intentFilter;
    private RecommendListChange recommendListChange;
    private MainFragment mainFragment;
    
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the fragment, so
     * timer ticks become view updates on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mViewpager.setCurrentItem(currentIndex);
        };
    };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Example: a 1080 px wide screen at density 3 gives 80 dp = 240 px, so height = (1080 -
		// 240) * 2 / 3 = 560 px.
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// 计算轮播图的高度
        int height = (screenWidth - QTools.dip2px(getActivity(), 80)) * 2 / 3;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, height);
        lp.topMargin = QTools.dip2px(getActivity(), 10);
        lp.bottomMargin = 0;
		mViewpager.setLayoutParams(lp);
    	mViewpager.fragment = this;
    	LinearLayout.LayoutParams flP = (LinearLayout.LayoutParams) mFlLayout.getLayoutParams();
    	// Pulls the frame up against the status bar: its top margin is statusBarHeight less 1 dp.
    	flP.topMargin = statusBarHeight - QTools.dip2px(getActivity(), 1);
    	mFlLayout.setLayoutParams(flP);
    	
    	// Cancelling any earlier timer keeps old tasks from still advancing the pager if
    	// onActivityCreated runs again.
    	if(timer != null){
    		timer.cancel();
    	}
    	timer = new Timer();
        
        // Order matters: initView creates the adapter used below, and the scroller swap needs the
        // pager already attached to it.
        initHeadView();
        initView();
        changeViewPageScroller();
        
        // The cache is used only when it holds at least three topics, and then only the first
        // three are taken.
        RecommendListResult result = (RecommendListResult) DataStore.getInstance(getActivity()).getObjectData("recommend_cache", RecommendListResult.class);
        if(result != null){
        	if(result.topicInfoList != null && result.topicInfoList.size() > 0 && result.topicInfoList.size() >= 3){
        		recommendList = new ArrayList<RecommendTopicInfo>();
        		for (int i = 0; i < 3; i++) {
        			recommendList.add(ListUtils.getClampedItem(result.topicInfoList, i));
				}
            }
        }
        
        // Placeholders keep the adapter's modulo divisor at three and show blank pages until real
        // data arrives; a list stored earlier through setData is kept when the cache falls short.
        if(recommendList == null){
        	recommendList = new ArrayList<RecommendTopicInfo>();
        	for (int i = 0; i < 3; i++) {
        		RecommendTopicInfo item = new RecommendTopicInfo();
        		recommendList.add(item);
			}
        }
        
        if(this.recommendList != null){
        	mViewPagerAdp.setData(recommendList);
        	mViewPagerAdp.notifyDataSetChanged();
        	// A large start index leaves room to swipe backwards; 1002 % 3 = 0, so the first topic
        	// is shown, without animation.
        	mViewpager.setCurrentItem(1002 , false);
        	// The list has three entries here, so rotation always starts.
        	this.setResume();
        }
        
        intentFilter = new IntentFilter();
 		intentFilter.addAction("com.nornetec.recommend.data.change");
 		recommendListChange = new RecommendListChange();
 		// The receiver is unregistered in onDestroy.
 		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(recommendListChange, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recommendListChange);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommend_rotate, null);
	}
	
	/**
	 * Stops only the current task; the Timer stays alive so setResume can schedule again.
	 */
	public void setPause(){
    	if(timerTask != null){
    		timerTask.cancel();
    		timerTask = null;
    	}
	}
    
    /**
     * The list is stored at once, but the adapter and rotation are refreshed only while the
     * fragment is added and visible.
     */
    public void setData(ArrayList<RecommendTopicInfo> list){
    	this.recommendList = list;
    	if(this.isVisible() && this.isAdded()){
    		mViewPagerAdp.setData(recommendList);
        	mViewPagerAdp.notifyDataSetChanged();
        	this.setResume();
    	}
    }
    
    /**
     * Rotation needs more than one item; the first advance comes after 3000 ms, then every 3000
     * ms.
     */
    public void setResume(){
    	if(recommendList != null && recommendList.size() > 1){
    		// Any running task is cancelled first so two tasks never advance the index at the same
    		// time.
    		if(timerTask != null){
        		timerTask.cancel();
        		timerTask = null;
        	}
    		timerTask = new PagerTimerTask();
    		timer.schedule(timerTask, 3000, 3000);
    	}
    }
    
    private void initHeadView(){
    	// These are static flags, shared by every MainHeadViewPager instance.
    	MainHeadViewPager.scrollble = true;
    	MainHeadViewPager.isRolling = true;
    	mFlLayout.setVisibility(View.VISIBLE);
    }
    
    private void initView(){
    	mViewPagerAdp = new HeadViewPagerAdapter(getActivity());
    	mViewpager.setPageTransformer(true, new ScaleTransformer(getActivity(), 40.0f, 0.85f, 15f));
    	mViewpager.setAdapter(mViewPagerAdp);
    	mViewpager.setOnPageChangeListener(new PageChangeListener());
    	
    }
    
    // 通过反射改变ViewPager滑动切换时的速度
    private void changeViewPageScroller(){
    	// Replaces ViewPager's private mScroller so every page change uses FixedSpeedScroller's
    	// duration; if the field lookup or set fails, the stack trace is printed and the default
    	// scroller stays.
    	try {
    		Field field = ViewPager.class.getDeclaredField("mScroller");
    		field.setAccessible(true);
    		FixedSpeedScroller mScroller = new FixedSpeedScroller(getActivity(), new AccelerateDecelerateInterpolator());
    		field.set(mViewpager, mScroller);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void setMainFragment(MainFragment fragment) {
		this.mainFragment = fragment;
	}
    
    private class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the shared index in step with manual swipes, so the next timer tick continues
			// from the page the user chose.
			currentIndex = position;
		}
		
	}
    
    private class PagerTimerTask extends TimerTask{
		@Override
		public void run() {
			// Runs on the timer thread; the handler reads currentIndex only when the message is
			// handled.
			currentIndex++;
			handler.sendEmptyMessage(0);
		}
	}
    
    private class RecommendListChange extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.nornetec.recommend.data.change".equals(action)){
				// Repeats the cache load from onActivityCreated, but neither resets the page nor
				// restarts rotation.
				RecommendListResult result = (RecommendListResult) DataStore.getInstance(getActivity()).getObjectData("recommend_cache", RecommendListResult.class);
		        if(result != null){
		        	if(result.topicInfoList != null && result.topicInfoList.size() > 0 && result.topicInfoList.size() >= 3){
		        		recommendList = new ArrayList<RecommendTopicInfo>();
		        		for (int i = 0; i < 3; i++) {
		        			recommendList.add(ListUtils.getClampedItem(result.topicInfoList, i));
						}
		            }
		        }
		        
		        // After onActivityCreated the list is already set, so in practice only a cache
		        // holding three or more topics changes it here.
		        if(recommendList == null){
		        	recommendList = new ArrayList<RecommendTopicInfo>();
		        	for (int i = 0; i < 3; i++) {
		        		RecommendTopicInfo item = new RecommendTopicInfo();
		        		recommendList.add(item);
					}
		        }
		        
		        if(recommendList != null){
		        	mViewPagerAdp.setData(recommendList);
		        	mViewPagerAdp.notifyDataSetChanged();
		        }
			}
		}
    	
    }
    
    /**
     * Scroller that ignores the duration requested by ViewPager and always animates for mDuration,
     * 500 ms unless setmDuration changes it.
     */
    class FixedSpeedScroller extends Scroller{

        private int mDuration = 500; //默认时间 500ms

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The caller's duration argument is discarded in favour of mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * 设置时间
         * @param mDuration 时间 ms
         */
        public void setmDuration(int mDuration) {
            this.mDuration = mDuration;
        }

        //获取当前 时间
        public int getmDuration() {
            return mDuration;
        }

    }
    
    public class HeadViewPagerAdapter extends PagerAdapter{
		
    	/**
    	 * Separate from the fragment's field of the same name; setData replaces this reference
    	 * with the list passed in.
    	 */
    	private ArrayList<RecommendTopicInfo> recommendList = new ArrayList<RecommendTopicInfo>();
    	
		public HeadViewPagerAdapter(Context context) {
			
		}
		
		public void setData(ArrayList<RecommendTopicInfo> list){
			this.recommendList = list;
		}
		
		@Override
	       public int getItemPosition(Object object) {  
	           // POSITION_NONE makes the pager destroy and rebuild every page on
	           // notifyDataSetChanged, so new topics show up on pages already created.
	           return POSITION_NONE;  
	       } 
		
		@Override
		public int getCount() {
			// An effectively endless page count; positions are mapped onto the real items by
			// modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		   * 获取当前条目类型
		   */
		  int getItemType(int position) {
		    // Falls back to type 1 whenever the item or its type is missing or not a number, since
		    // the parse exception is swallowed.
		    int itemType = 1;
		    try {
		      itemType = Integer.parseInt(getData(position).type);
		    } catch (Exception e) {
		    }
		    return itemType;
		  }
		  
		  public RecommendTopicInfo getData(int position)
		  {
		    // Example: with three topics, position 1004 maps to index 1004 % 3 = 2.
		    return this.recommendList == null ? null : ListUtils.getClampedItem(this.recommendList, position % this.recommendList.size());
		  }
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			View view = inflater.inflate(R.layout.item_search_head_layout, null);
			
			SimpleDraweeView item_image_view = (SimpleDraweeView) view.findViewById(R.id.item_image_view);
			
			// ignoreNetState(true) is set on every page's image request.
			ImageLoad.getInstance(getActivity()).loadImage(ListUtils.getClampedItem(recommendList, position % recommendList.size()).imgUrl).ignoreNetState(true).load(item_image_view);
			RecommendLabelText recommendText = (RecommendLabelText) view.findViewById(R.id.recommend_text);
			// Type 2 shows city name and introduction, types 3 and 4 headline and introduction,
			// and type 1 clears the label; any other type leaves the label as inflated.
			if (getItemType(position) == 2) {
	            recommendText.setText(ListUtils.getClampedItem(recommendList, position%recommendList.size()).cityName, ListUtils.getClampedItem(recommendList, position%recommendList.size()).introduction);
	          } else if (getItemType(position) == 3){
	        	  recommendText.setText(ListUtils.getClampedItem(recommendList, position%recommendList.size()).headline, ListUtils.getClampedItem(recommendList, position%recommendList.size()).introduction);
	          } else if (getItemType(position) == 1){
	        	  recommendText.setText(null, null);
	          } else if (getItemType(position) == 4){
	        	  recommendText.setText(ListUtils.getClampedItem(recommendList, position%recommendList.size()).headline, ListUtils.getClampedItem(recommendList, position%recommendList.size()).introduction);
	          }
			
			// The tag holds the absolute pager position so the click handler can recover the topic
			// through getData.
			view.setTag(position);
			view.setOnClickListener(new MyClickListener());
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
    
    private class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Tag set in instantiateItem; getData turns it back into a topic by modulo.
			int position = (Integer) v.getTag();
			RecommendTopicInfo recommendTopicInfo = mViewPagerAdp.getData(position);
			// The check-in date is formatted before add moves the calendar one day ahead to give
			// the check-out date.
			Calendar calendar = NornetecApplication.getCurrentTime();
			recommendTopicInfo.checkInTime = com.Nornetec.utils.QTools.formatDate(calendar);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			recommendTopicInfo.checkOutTime = com.Nornetec.utils.QTools.formatDate(calendar);
			
			int type = mViewPagerAdp.getItemType(position);
			Intent intent = new Intent();
			HashMap<String, String> eventmap = new HashMap<String, String>();
			switch (type) {
			// Type 1 opens the web page only when a destination URL exists; otherwise the return
			// skips the click log below as well.
			case 1:
				if(!TextUtils.isEmpty(recommendTopicInfo.imgDestinationUrl)){
					eventmap.put("SortType", "Touch专题");
					eventmap.put("Name", recommendTopicInfo.headline);
					QWebActivity.startWebActivity(getActivity(), recommendTopicInfo.imgDestinationUrl, recommendTopicInfo.headline, SearchPanelFragment.locationInfo);
					OperationLogs.addQLogs(getActivity(), OperationLogs.QTopic_Touch);
					break;
				}
				return;
			case 2:
				try {
					eventmap.put("SortType", "城市专题");
					eventmap.put("Name", recommendTopicInfo.headline);
				} catch (Exception e) {
				}
				// City navigation is delegated to MainFragment only when setMainFragment supplied
				// one; the city log is recorded either way.
				if(mainFragment != null){
					mainFragment.gotoCityList(recommendTopicInfo.cityCode, recommendTopicInfo.cityName);
				}
				OperationLogs.addQLogs(getActivity(), OperationLogs.QTopic_City);
				break;
			case 3:
				eventmap.put("SortType", "房型列表");
				eventmap.put("Name", recommendTopicInfo.headline);
				// Types 3 and 4 pass the type, the topic and the search location to their
				// activity.
				intent.putExtra("type", type);
				intent.putExtra("recommendData", recommendTopicInfo);
				intent.putExtra("location", SearchPanelFragment.locationInfo);
				intent.setClass(getActivity(), RecommendActivity.class);
				startActivity(intent);
				OperationLogs.addQLogs(getActivity(), OperationLogs.QTopic_Room);
				break;
			case 4:
				try {
					eventmap.put("SortType", "城市列表专题");
					eventmap.put("Name", recommendTopicInfo.headline);
				} catch (Exception e) {
				}
				intent.putExtra("type", type);
				intent.putExtra("recommendData", recommendTopicInfo);
				intent.putExtra("location", SearchPanelFragment.locationInfo);
				intent.setClass(getActivity(), RecommendCityListActivity.class);
				startActivity(intent);
				OperationLogs.addQLogs(getActivity(), OperationLogs.QTopic_CityList);
				break;
			default:
				break;
			}
			// Reached by every type except type 1 without a URL; unknown types log only TopId.
			eventmap.put("TopId", recommendTopicInfo.topicId);
			OperationLogs.addLog(getActivity(), OperationLogs.MainClkTopBanner, eventmap);
			
		}
    	
    }
}
