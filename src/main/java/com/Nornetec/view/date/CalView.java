/*
 * Draws one month of a check-in/check-out date picker as a seven-column grid, Sunday first, and
 * turns taps into a date range. The static beginCalendar, endCalendar and nextCalendar are shared
 * by every instance, so a tap in one month's view changes what all the others draw; views tell
 * each other to redraw through two broadcast actions that each attached view receives. setShowDate
 * must run before measuring or drawing: it sets the month, grid offsets, day labels and, when
 * prices are shown, per-day price text from a room-status list indexed by days from today. A
 * background thread swaps day numbers for festival and solar-term names, then posts to a handler
 * that redraws.
 */
package com.Nornetec.view.date;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.base.DateChoiceDialog;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.model.result.RoomStatusPriceResult;
import com.Nornetec.utils.QTools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class CalView extends View{

	/**
	 * Day of month of this month's solar term, written by the background thread and compared with
	 * each day there.
	 */
	private int solarTerm1 = 0; // 当月节气所在的日期
	
    /**
     * Static and shared by all month views; when it equals endCalendar, only the check-in day has
     * been chosen and the next valid tap picks check-out.
     */
    public static Calendar beginCalendar = NornetecApplication.getCurrentTime();    //入住日期
    
    /*
     * 今天日期
     */
    private Calendar nowCalendar;
    
    private Context mContext;
    
    /*
     * 最远的可选日期
     */
    private static Calendar lastCalendar;
    
    public static Calendar endCalendar = NornetecApplication.getCurrentTime();
    
    /**
     * In price mode this is set to the day after a tapped check-in; after a check-out tap it goes
     * back to a fixed placeholder day.
     */
    public static Calendar nextCalendar;
    
	public int year;
	
	public int month;
	
	private int maxDay;
	
	/**
	 * Grid cell of day 1, with Sunday as column 0; cell n holds day n - startPosition + 1.
	 */
	private int startPosition;
	
	/**
	 * One past the last tappable cell; for the month holding lastCalendar it is cut back so later
	 * days can't be tapped.
	 */
	private int endPosition;
	
	private int viewWidth = -1;
	
	private float defaultSize;
	
	private float festivalSize;
	
	private float selectSize;
	
	private float priceSize;
	
	private Paint timePaint,bgPaint;
	
	private Paint pricePaint;
	
	private int itemWidth,itemHeight;
	
	private int rowNum = 5;
	
	/**
	 * 0 means the pending tap picks check-in and 1 means it picks check-out; set on ACTION_DOWN by
	 * getTouchAction.
	 */
	private int touchaction;
	
	/**
	 * Cell index from ACTION_DOWN, or -1 after a rejected press.
	 */
	private int downPosition = -1;
	
	private Paint.FontMetricsInt fontMetrics;
	
	/**
	 * Label for each day (index 0 = day 1); starts as the day number and may be replaced by a
	 * festival name.
	 */
	private String[] times;
	
	private String[] priceStatusText;
	
	/**
	 * Whether each day is drawn as having a real quote; setIgnoreData rebuilds it from
	 * defaultPriceStatus and changes one entry.
	 */
	private boolean[] priceStatus;
	
	private boolean[] defaultPriceStatus;
	
	private boolean[] isFestival;
	
	private Calendar calendar = NornetecApplication.getCurrentTime();
	
	private String drawText;
	
	private DateFormatter lunardateformatter;
	
    private String formatter = "yyyy-MM-dd";
	
	private RectF rectF;
	
	private static final String REFRESH_ACTION="com.nornetec.calendar.refresh";
    private static final String NEXT_DAY_ACTION="com.nornetec.calendar.lastday";
	
    /**
     * Static cache keyed by the Date string of the month's first midnight; it stores the same
     * arrays the background thread fills, so later views see its results.
     */
    private static HashMap<String,String[]> dateMap;
	
    private static HashMap<String,boolean[]> dateFlagMap;
    
    private boolean showPrice;
    
    private DateChoiceDialog dialog;
    
	/**
	 * The dialog's choiceDone is called once a full range has been picked.
	 */
	public void setDialog(DateChoiceDialog dialog) {
		this.dialog = dialog;
	}

	private RoomStatusPriceResult roomStatus;
	
	/*
	 * 价格文字与日期文字的间距
	 */
	private int pricePadding = 0;
	
	/*
	 * 是否有数据
	 */
	private boolean hasDataSet = false;
	
	public CalView(Context context,AttributeSet attrs,boolean showPrice){
		super(context,attrs);
		this.showPrice = showPrice;
		// Fixing every calendar to GMT+8 keeps day and month fields the same between the static
		// calendars and those built per tap or per cell.
		beginCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		endCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Created only once per process, so later views keep any value an earlier view set.
		if (nextCalendar==null) {
			nextCalendar = NornetecApplication.getCurrentTime();
			nextCalendar.set(2015, 1, 1);
		}
		nextCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		nowCalendar = NornetecApplication.getCurrentTime();
		nowCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Today comes from MonthAdapter.serverCalendar, not the device clock; initView then cuts
		// it to midnight.
		nowCalendar.setTimeInMillis(MonthAdapter.serverCalendar.getTimeInMillis());
		
		if (lastCalendar==null) {
			lastCalendar=NornetecApplication.getCurrentTime();
		}
		lastCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		lastCalendar.setTimeInMillis(this.nowCalendar.getTimeInMillis());
		lastCalendar.add(Calendar.DAY_OF_MONTH, 89);
		
		mContext = context;
		lunardateformatter=new DateFormatter(getResources());
		// Both caches are created together once and then shared by all instances.
		if (dateMap==null) {
			dateMap = new HashMap<String,String[]>();
			dateFlagMap = new HashMap<String,boolean[]>();
		}
		rectF=new RectF();
		initView();
	}
	
	public CalView(Context context,boolean showPrice){
		this(context,null,showPrice);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Cells are square at width/7, or taller by half the price text size in price mode; e.g.
		// width 1080 gives itemWidth 154, and priceSize 39 makes itemHeight (int)(154 + 19.5) =
		// 173.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		itemWidth = viewWidth / 7;
		itemHeight = itemWidth;
		if (showPrice) {
			itemHeight = (int) (itemWidth+priceSize/2);
		}	
		// rowNum comes from setShowDate, so the height is only right if that ran before measuring.
		setMeasuredDimension(viewWidth, rowNum * itemHeight);
	}
	
	@SuppressWarnings("static-access")
	public void setShowDate(Calendar date,RoomStatusPriceResult roomStatus){
		this.roomStatus = roomStatus;
		year = date.get(Calendar.YEAR);
		month = date.get(Calendar.MONTH);
		date.set(Calendar.DAY_OF_MONTH, 1);
		date.set(Calendar.HOUR_OF_DAY, 0);
	    date.set(Calendar.MINUTE, 0);
	    date.set(Calendar.SECOND, 0);
	    date.set(Calendar.MILLISECOND, 0);
		// Maps DAY_OF_WEEK (Sunday = 1) to a Sunday-first column; a month starting on Wednesday
		// (4) gives (4 + 6) % 7 = 3.
		startPosition = (date.get(Calendar.DAY_OF_WEEK) + 6) % 7;
		maxDay = date.getActualMaximum(Calendar.DAY_OF_MONTH);
		endPosition = startPosition + maxDay;
		times = new String[maxDay];
		priceStatus = new boolean[maxDay];
		defaultPriceStatus = new boolean[maxDay];
		isFestival=new boolean[maxDay];
		for (int i = 1; i <= maxDay; i++) {
			times[i-1] = i+"";
		}
		// Rounds up to whole weeks: start 3 with 31 days gives endPosition 34 and 5 rows; start 6
		// gives 37 and 6 rows.
		rowNum = (endPosition % 7 == 0) ? endPosition / 7 : (endPosition / 7) + 1;
		
		// On a month's first visit the lunar thread is started and its arrays are cached; later
		// visits reuse the cached labels and flags.
		if (dateMap.get(date.getTime()+"")==null) {
			getLunar();	
			dateMap.put(date.getTime()+"", times);
			dateFlagMap.put(date.getTime()+"", isFestival);
		}else{
			times = dateMap.get(date.getTime()+"");
			isFestival = dateFlagMap.get(date.getTime()+"");
		}
		
		setMinimumHeight(rowNum * itemHeight);
		// Example: if lastCalendar falls on the 15th and startPosition is 3, endPosition becomes
		// 18, so only cells 3 to 17 (days 1 to 15) accept taps.
		if (year == lastCalendar.get(Calendar.YEAR) && month == lastCalendar.get(Calendar.MONTH)) {
			endPosition = startPosition + (lastCalendar.get(Calendar.DAY_OF_MONTH));
		}
		
		if (roomStatus!=null&&showPrice) {
			// status is an offset so that i + status - 1 is the priceList index, where index 0 is
			// today; with today the 10th, day 12 maps to index 2, and in later months day i maps
			// to (days from today to the 1st) + i - 1.
			int status = 1 - nowCalendar.get(Calendar.DAY_OF_MONTH);
			if (month!=nowCalendar.get(Calendar.MONTH)) {
				long day = date.getTimeInMillis() / 86400000L - nowCalendar.getTimeInMillis() / 86400000L;
				status=(int) day;
			}
			priceStatusText = new String[maxDay];
			for (int i = 1; i <= maxDay; i++) {
				priceStatus[i-1] = false;
				defaultPriceStatus[i-1] = false; 
				// Days before today in the current month get no price text.
				if (month==nowCalendar.get(Calendar.MONTH)&&i<nowCalendar.get(Calendar.DAY_OF_MONTH)) {
					priceStatusText[i-1]="";
				}else if(roomStatus.priceList!=null&&roomStatus.priceList.size()>i + status - 1){
					String jhPrice=roomStatus.priceList.get(i + status - 1).jhPrice;
					String pricetext="";
					// A room status of 0 shows the booked-out text, an empty or "0" quote shows
					// the no-quote text, and only a real quote marks the day as priced.
					if (roomStatus.priceList.get(i + status - 1).roomStatus==0) {
						pricetext="订完";
					}else if("0".equals(jhPrice)||TextUtils.isEmpty(jhPrice)){
						pricetext="无报价";
					}else {
						pricetext="￥"+jhPrice;
						priceStatus[i-1] = true;
						defaultPriceStatus[i-1] = true;
					}
					priceStatusText[i-1] = pricetext;
				}else{
					priceStatusText[i-1]="";
				}
			}
			hasDataSet = true;
		}
		
		// Runs when only check-in is chosen, or both ends sit on the same placeholder day, so that
		// the day that can end the stay is flagged.
		if(beginCalendar.get(Calendar.YEAR)==endCalendar.get(Calendar.YEAR)&&beginCalendar.get(Calendar.MONTH)==endCalendar.get(Calendar.MONTH)&&beginCalendar.get(Calendar.DATE)==endCalendar.get(Calendar.DATE)){
			setIgnoreData();
		}
	}
	
	private void initView(){
		// Midnight is needed because cells are compared with it by exact milliseconds.
		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);
		float textsize = QTools.dip2px(this.getContext(), 15);
		float priceTextsize = QTools.dip2px(this.getContext(), 13);
		
		priceSize = priceTextsize;
		defaultSize = textsize; 
		festivalSize = textsize;
		selectSize = QTools.dip2px(this.getContext(), 15);
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(getResources().getColor(R.color.theme_color_1));
		timePaint = new Paint();
		timePaint.setAntiAlias(true);
		timePaint.setTextSize(textsize);
		timePaint.setColor(0xff414345);
		timePaint.setTextAlign(Paint.Align.CENTER);
		fontMetrics = timePaint.getFontMetricsInt();
		
		// Registered in onAttachedToWindow, so views only hear the two actions while on screen.
		filter=new IntentFilter();
		filter.addAction(REFRESH_ACTION);
		filter.addAction(NEXT_DAY_ACTION);
	    
	    pricePaint = new Paint();
		pricePaint.setAntiAlias(true);
		pricePaint.setTextSize(priceTextsize);
		pricePaint.setTextAlign(Paint.Align.CENTER);
		// The date text is moved up and the price text down by this same amount around the cell's
		// centre.
		pricePadding = (int) (priceTextsize/1.6f);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	    // Paired with the unregister in onDetachedFromWindow.
	    mContext.registerReceiver(refreshReceiver, filter); 
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		 getContext().unregisterReceiver(refreshReceiver);
	}
    @SuppressWarnings("static-access")
	private int getTouchAction(int position){
    	int result=0;
    	Calendar currentCalendar = NornetecApplication.getCurrentTime();
    	currentCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    	currentCalendar.set(year, month, position - startPosition, 0, 0, 0);
    	currentCalendar.set(Calendar.MILLISECOND, 0);
    	if (beginCalendar.getTimeInMillis()==endCalendar.getTimeInMillis() && currentCalendar.getTimeInMillis() >= beginCalendar.getTimeInMillis()) {//判断单击选择的是离店时间还是入住时间
    		result = 1;//离店时间
    	}
    	return result;
    }

	private DateChoiceCallback callback;
	
	@SuppressWarnings("static-access")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int position;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cell from coordinates; e.g. itemWidth 154, itemHeight 173, x 400, y 200 give 2 + 7 *
			// 1 = 9.
			position = x / itemWidth + 7 * (y / itemHeight);
			downPosition = position;
			// In the current month, rejects cells for days before today.
			if ((month==nowCalendar.get(Calendar.MONTH)&&position<startPosition+nowCalendar.get(Calendar.DAY_OF_MONTH)-1)) {
				downPosition=-1;
				return false;
			}
			if (position >= startPosition && position < endPosition) {
				touchaction = getTouchAction(position);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			int upPosition = x / itemWidth + 7 * (y / itemHeight);
			// The press counts as a tap only if it is released in the same cell it began in.
			if (downPosition!=upPosition) {
				return false;
			}
			
			if (showPrice&&this.roomStatus!=null) {
				if (touchaction==0) {
					Calendar tmpCalendar = NornetecApplication.getCurrentTime();
					tmpCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
					tmpCalendar.set(year, month, upPosition - startPosition + 1, 0, 0, 0);
					tmpCalendar.set(Calendar.MILLISECOND, 0);
					// Days from today to the tapped day, used as the priceList index.
					int index = (int) (tmpCalendar.getTimeInMillis()/86400000L - nowCalendar.getTimeInMillis()/86400000L);
					// A check-in day that is booked out or has no quote is refused: both ends move
					// to the same placeholder day, and NEXT_DAY makes every view rerun
					// setIgnoreData.
					if (index>=0&&this.roomStatus.priceList!=null&&this.roomStatus.priceList.size()>index&&(this.roomStatus.priceList.get(index).roomStatus==0||TextUtils.isEmpty(this.roomStatus.priceList.get(index).jhPrice)||"0".equals(this.roomStatus.priceList.get(index).jhPrice))) {
						if (this.roomStatus.priceList.get(index).roomStatus==0) {
							Toast.makeText(mContext, "抱歉，选择的入住离店时间包含了不可预订日期", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "抱歉，选择的入住离店时间包含了不可预订日期", Toast.LENGTH_SHORT).show();
						}
						beginCalendar.set(2115, 1, 1);
						endCalendar.set(2115, 1, 1);
						mContext.sendBroadcast(new Intent(NEXT_DAY_ACTION));
						return true;
					} else {
						// The check-in tap then goes on to the shared code below, which sets begin
						// and end.
						nextCalendar.set(year, month, upPosition - startPosition + 1);
						nextCalendar.add(Calendar.DAY_OF_MONTH, 1);
						mContext.sendBroadcast(new Intent(NEXT_DAY_ACTION));
					}
				}else{
					Calendar tmpCalendar = NornetecApplication.getCurrentTime();
					tmpCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
					tmpCalendar.set(year, month, upPosition - startPosition + 1, 0, 0, 0);
					tmpCalendar.set(Calendar.MILLISECOND, 0);
					// Check-out validation only runs when the check-in index lies in [0, 89) and
					// the list covers both ends.
					int startIndex =(int)( beginCalendar.getTimeInMillis()/86400000L - nowCalendar.getTimeInMillis()/86400000L);
					int index = (int) (tmpCalendar.getTimeInMillis()/86400000L - nowCalendar.getTimeInMillis()/86400000L);
					if (startIndex >= 0 && startIndex < 89 && this.roomStatus!=null && this.roomStatus.priceList!=null&&this.roomStatus.priceList.size()>startIndex&&this.roomStatus.priceList.size()>index) {
						int lastResult=this.roomStatus.priceList.get(startIndex).roomStatus;
						String jhPrice = this.roomStatus.priceList.get(startIndex).jhPrice;
						// If check-in has no quote, the tap is consumed and the selection stays as
						// it was.
						if (TextUtils.isEmpty(jhPrice)||"0".equals(jhPrice)) {
							return true;
						}
						// Checks only the nights strictly between check-in and check-out; one
						// without a quote rejects the range, and AND-ing the statuses from
						// check-in on means a 0 on any of them rejects it too.
						for (int i = startIndex + 1; i < index; i++) {
							lastResult = lastResult & this.roomStatus.priceList.get(i).roomStatus;
							String nextPrice=this.roomStatus.priceList.get(i).jhPrice;
							if (!TextUtils.isEmpty(nextPrice)&&!"0".equals(nextPrice)) {
								continue;
							}
							Toast.makeText(mContext, "抱歉，选择的入住离店时间包含了不可预订日期", Toast.LENGTH_SHORT).show();
							beginCalendar.set(2115, 1, 1);
							endCalendar.set(2115, 1, 1);
							mContext.sendBroadcast(new Intent(NEXT_DAY_ACTION));
							return true;
						}
						if (lastResult==0) {
							Toast.makeText(mContext, "抱歉，选择的入住离店时间包含了不可预订日期", Toast.LENGTH_SHORT).show();
							beginCalendar.set(2115, 1, 1);
							endCalendar.set(2115, 1, 1);
							mContext.sendBroadcast(new Intent(NEXT_DAY_ACTION));
							return true;
						}
					}
				}
			}
			
			// A check-in tap sets both ends to the tapped day and shows the prompt to choose the
			// end date.
			if (touchaction==0) {
				beginCalendar.set(year, month, upPosition - startPosition + 1);
				endCalendar.set(year, month, upPosition - startPosition + 1);
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.choice_end), Toast.LENGTH_SHORT).show();
			} else {
				nextCalendar.set(2015,1,1);
				endCalendar.set(year, month, upPosition - startPosition + 1);
			}
			// Makes every attached month view redraw with the new range.
			mContext.sendBroadcast(new Intent(REFRESH_ACTION));
			// A finished range closes the dialog and is reported twice, as Calendars and as
			// yyyy-MM-dd strings.
			if (touchaction == 1&&callback!=null) {
				if (dialog!=null) {
					dialog.choiceDone();
				}
				callback.choiceDate(null, beginCalendar, endCalendar);
				callback.choiceDate(null,QTools.formatDate(formatter, beginCalendar.getTime()), QTools.formatDate(formatter, endCalendar.getTime()));
			}
			
			return true;
		// Moves are consumed so the gesture reaches ACTION_UP.
		case MotionEvent.ACTION_MOVE:
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
			// Only day cells are drawn; leading blank cells stay empty.
			for (int i = 0; i < maxDay; i++) {
                drawItemView(i, canvas);
            }
	}
	
	private void drawItemView(int i,Canvas canvas){
		// The reused field is set to the cell's midnight for exact comparison with the shared
		// calendars.
		calendar.set(year, month, i+1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (isFestival[i]) {
			timePaint.setTextSize(festivalSize);
		}else{
			timePaint.setTextSize(defaultSize);
		}
		timePaint.setFakeBoldText(false);
		drawText="" + times[i];
		if (!showPrice) {
			// The highlight spans the full column and is centred on the row's middle ±
			// defaultSize; e.g. row 1, itemHeight 154, defaultSize 45 gives top 186 and bottom
			// 276.
			rectF.set((startPosition+i)%7*itemWidth, (int) (((startPosition+i)/7+0.5f)*itemHeight-defaultSize), ((startPosition+i)%7+1)*itemWidth, (int) (((startPosition+i)/7+0.5f)*itemHeight+defaultSize));
		}else{
			rectF.set((startPosition+i)%7*itemWidth, (int) (((startPosition+i)/7+0.5f)*itemHeight-defaultSize-priceSize/2), ((startPosition+i)%7+1)*itemWidth, (int) (((startPosition+i)/7+0.5f)*itemHeight+defaultSize+priceSize/2));
		}
		
		if(showPrice&&priceStatusText!=null){
			if (priceStatus[i]) {
				pricePaint.setColor(0xff333333);
			} else {
				pricePaint.setColor(0xff999999);
			}
		}
		
		// Inside the range: the check-in day gets a left-rounded box, the check-out day a
		// right-rounded one and middle days a plain box; when begin equals end, only the check-in
		// branch runs.
		if(calendar.getTimeInMillis() >= beginCalendar.getTimeInMillis() && calendar.getTimeInMillis() <= endCalendar.getTimeInMillis()){
			timePaint.setColor(0xffffffff);
			timePaint.setTextSize(selectSize);
			if (calendar.getTimeInMillis() == beginCalendar.getTimeInMillis()) {
				timePaint.setTextSize(selectSize);
				drawText="入住";
				drawLeftRect(canvas,rectF);
			} else if(calendar.getTimeInMillis() == endCalendar.getTimeInMillis()){
				drawText="离店";
				timePaint.setTextSize(selectSize);
				drawRightRect(canvas,rectF);
			}else {
				if (calendar.getTimeInMillis() == nowCalendar.getTimeInMillis()) {
					drawText="今天";
					timePaint.setFakeBoldText(true);
				}
				timePaint.setFakeBoldText(true);
				canvas.drawRect(rectF,bgPaint);
			}
			pricePaint.setColor(0xffffffff);
		}else if(calendar.getTimeInMillis() >= nowCalendar.getTimeInMillis() && calendar.getTimeInMillis() <= lastCalendar.getTimeInMillis()){
			if (calendar.getTimeInMillis() == nowCalendar.getTimeInMillis()) {
				timePaint.setColor(getResources().getColor(R.color.theme_color_1));
				timePaint.setFakeBoldText(true);
				drawText="今天";
			}else {
				timePaint.setColor(0xff333333);
				if(!priceStatus[i]&&showPrice&&priceStatusText!=null){
					timePaint.setColor(0xff999999);
				}else if(!priceStatus[i]&&(!showPrice || priceStatusText==null)){
					timePaint.setColor(0xff000000);
				}
			}
		}else{
			// Days outside the selectable window are almost transparent.
			timePaint.setColor(0x0c000000);
		}
		// Baseline that centres the text vertically: top + (height - (bottom - top of the font)) /
		// 2 - font top.
		int y=(int)rectF.top+((int)rectF.bottom-(int)rectF.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;
		if (showPrice&&priceStatusText!=null) {
			y=(int)rectF.top+((int)rectF.bottom-(int)rectF.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top-pricePadding;
			// Price text is drawn only from today up to the day before lastCalendar, and only
			// where it isn't empty.
			if (calendar.getTimeInMillis() >= nowCalendar.getTimeInMillis() && calendar.getTimeInMillis() < lastCalendar.getTimeInMillis() && i<priceStatusText.length&&!TextUtils.isEmpty(priceStatusText[i])) {
				int py=(int)rectF.top+((int)rectF.bottom-(int)rectF.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top+pricePadding;
				canvas.drawText(priceStatusText[i], (startPosition+i)%7*itemWidth+itemWidth/2, py, pricePaint);
			}
		}
		canvas.drawText(drawText,(startPosition+i)%7*itemWidth+itemWidth/2, y,timePaint);
	}
	
	/**
	 * A rounded box, then its right 10 px squared off so it joins the next middle-day box;
	 * drawRightRect mirrors this on the left.
	 */
	private void drawLeftRect(Canvas canvas,RectF rect){
		canvas.drawRoundRect(rect, 10, 10, bgPaint);
		canvas.drawRect(rect.right-10, rect.top, rect.right, rect.bottom, bgPaint);
		bgPaint.setXfermode(null);
	}
	
	private void drawRightRect(Canvas canvas,RectF rect){
		canvas.drawRoundRect(rect, 10, 10, bgPaint);
		canvas.drawRect(rect.left, rect.top, rect.left+10, rect.bottom, bgPaint);
		bgPaint.setXfermode(null);
	}
	
	private void getLunar(){
		// The thread writes into times and isFestival while onDraw may read them; the handler
		// redraw shows its results.
		new Thread(new LunarRunnable()).start();
	}
    
    /**
     * Handler() binds to the looper of the thread that builds the view, so invalidate runs there.
     */
    private Handler handler = new Handler(){

	    @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
    };
	
    private class LunarRunnable implements Runnable{

    	long beginTime;
    	public LunarRunnable(){
    	}
		@Override
		public void run() {
			solarTerm1 = LunarCalendar.getSolarTerm(year,month * 2 + 1); // 当月节气
        
			Time thisMonth = new Time();
			// Midnight on the first of the month in local time; normalize fills in the derived
			// fields.
			thisMonth.set(0, 0, 0, 1, month, year);
			thisMonth.normalize(true);
        
			beginTime = thisMonth.toMillis(true);
			// Each day's time is the first day plus i whole days in milliseconds; isOldMonth marks
			// times that fall outside this month.
			for (int i = 0; i < maxDay; i++) {
				long day = i;
				day *= (1000 * 60 * 60 * 24);
				day += beginTime;
				LunarCalendar current = new LunarCalendar(day);
				thisMonth.set(day);
				thisMonth.normalize(true);
				boolean isOldMonth = thisMonth.month != month;
				
				// 1. check for Lunar Calendar festivals
				// 2. if none, check for Gregorian Calendar festivals
				// 3. if none, check for the lunar New Year
				// 4. if none, check for the solar term of this month
				int d = current.getGregorianDate(Calendar.DATE);
				int rid = current.getLunarFestival();
				if (rid >= 0) {//农历节日
					times[i] = lunardateformatter.getLunarFestivalName(rid).toString();
					isFestival[i]=true;
				} else if ((rid = current.getGregorianFestival()) >= 0) {//公历节日
					times[i] = lunardateformatter.getGregorianFestivalName(rid).toString();
					isFestival[i]=true;
				} else if (current.getLunar(Calendar.MONTH) == 1 && current.getLunar(Calendar.DATE) == 1) {
					String str = lunardateformatter.getMonthName(current)
							.toString();
					if (str.equals("正月")) {
						times[i] = "新年";
						isFestival[i]=true;
					}else{
						isFestival[i]=false;
					}
				} else if (!isOldMonth && d == solarTerm1) {//节气
					times[i] = lunardateformatter.getSolarTermName(current.getGregorianDate(2) * 2).toString();
					isFestival[i]=true;
				}
			}
			// Days matching none of these checks keep their number, with isFestival left false.
			handler.sendEmptyMessage(0);
		}
	}
    
    /**
     * Every attached view gets both actions; NEXT_DAY also rebuilds priceStatus from the current
     * selection before the redraw.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
    	   @Override  
    	   public void onReceive(Context context, Intent intent) {  
	    	   if(NEXT_DAY_ACTION.equals( intent.getAction())){
	    		  setIgnoreData();
	    	   }
	    	   invalidate();
    	   }  
    	};
    private IntentFilter filter;
    
    /*
     * 根据房态与报价标记入住后第一个不可预订的日期
     */
    final void setIgnoreData() {
    	// Days from today to check-in; this local priceSize is separate from the text-size field
    	// of the same name.
    	int startDataIndex = (int) (beginCalendar.getTimeInMillis() / 86400000L - nowCalendar.getTimeInMillis() / 86400000L);
    	if (this.roomStatus!=null&&this.roomStatus.priceList!=null&&this.roomStatus.priceList.size()>startDataIndex) {
    		int priceSize = 0;
    		// Finds the first blocked day (no quote or booked out) from check-in onward; e.g. with
    		// today the 10th, check-in the 12th and index 5 booked out, priceSize becomes 5, so
    		// the 15th is drawn like a quoted day.
    		if (startDataIndex>=0&&startDataIndex<89) {
				for (int i = startDataIndex; i < 89 && i < this.roomStatus.priceList.size(); i++) {
					if (TextUtils.isEmpty(this.roomStatus.priceList.get(i).jhPrice)||"0".equals(this.roomStatus.priceList.get(i).jhPrice)||this.roomStatus.priceList.get(i).roomStatus==0) {
						priceSize = i;
						break;
					}
				}
			}
    		
    		// Restores the flags from setShowDate before marking that one day.
    		for (int i = 0; i < defaultPriceStatus.length; i++) {
    			priceStatus[i]=defaultPriceStatus[i];
			}
        	Calendar calendar=NornetecApplication.getCurrentTime();
		    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		    calendar.setTimeInMillis(nowCalendar.getTimeInMillis());
    		calendar.add(Calendar.DAY_OF_MONTH, priceSize);
    		if (month==calendar.get(Calendar.MONTH)&&priceStatus.length>calendar.get(Calendar.DAY_OF_MONTH)-1) {
    			if(calendar.get(Calendar.DAY_OF_MONTH)-1>=0){
    				priceStatus[calendar.get(Calendar.DAY_OF_MONTH)-1]=true;
    			}
    		}
		}else if (this.roomStatus!=null&&this.roomStatus.priceList!=null) {
        	// Used when check-in lies beyond the list: finds the first quoted, available day, then
        	// the first blocked day after it, and clears its flag.
        	int priceSize = -1;
        	int callactive = 0;
        	for (int i = 0; i < roomStatus.priceList.size(); i++) {
        		if (roomStatus==null||roomStatus.priceList==null||roomStatus.priceList.size()<=i) {
    				continue;
    			}
        		if ((!TextUtils.isEmpty(roomStatus.priceList.get(i).jhPrice)&&!"0".equals(roomStatus.priceList.get(i).jhPrice))&&roomStatus.priceList.get(i).roomStatus==1&&priceSize==-1) {
    				priceSize = i;
    			}
        		if ((TextUtils.isEmpty(roomStatus.priceList.get(i).jhPrice)||"0".equals(roomStatus.priceList.get(i).jhPrice)||roomStatus.priceList.get(i).roomStatus==0)&&priceSize!=-1&&i>priceSize) {
        			callactive = i;
        			break;
        		}
    		}
        	Calendar calendar=(Calendar) nowCalendar.clone();
        	calendar.add(Calendar.DAY_OF_MONTH, callactive);
        	// Only the day of month is used here, applied to whichever month this view shows.
        	if (calendar.get(Calendar.DAY_OF_MONTH)-1>=0&&calendar.get(Calendar.DAY_OF_MONTH)-1<priceStatus.length) {
				priceStatus[calendar.get(Calendar.DAY_OF_MONTH)-1]=false;
			}
        }
    }
    
	/**
	 * The callback is called only when a check-out tap completes a range.
	 */
	public void setListener(DateChoiceCallback callback) {
		this.callback = callback;
	}
	
}
