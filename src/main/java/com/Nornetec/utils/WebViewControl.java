/*
 * Decides whether a URL from a web page should be handled natively instead of loaded, returning
 * true when it is. Only URLs holding one of three markers are considered: an open-comments link
 * opens the comment list page and finishes the current activity, a login link starts the register
 * screen for a result, and a room-type link is parsed into a RoomInfoParam that opens
 * DetailActivity.
 */
package com.Nornetec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.netcenter.utils.NetTools;

import java.util.Calendar;

public class WebViewControl {
	public boolean showInterceptUrl(Context context, String url,LocationVo loc) {
		boolean isShow = false;
		// Null, empty or unmatched URLs return false so the web view loads them; a URL that passes
		// this gate but matches no inner branch also returns false.
		if (!TextUtils.isEmpty(url)&&(url.contains("/roomType/m/t/info?") || url.contains("nornetec/roomTypeDetail?") || url.contains("apolloquhuhu://nornetec"))) {
			if(url.contains("nornetec/openMyComments")){
				// Set even when the context is not an Activity, so the URL is swallowed without
				// any navigation.
				isShow = true;
				if (context instanceof Activity) {
					((Activity) context).setResult(Activity.RESULT_OK);
					String host = NetTools.getHost();
					// Uses https with the configured host when one is set, otherwise the base path
					// from NetTools.getNetPath().
					String urlPath = TextUtils.isEmpty(host)?NetTools.getNetPath():"https://" + host;
					QWebActivity.startWebActivity(context, urlPath+"/comment/myCommentList.html", "我的点评");
					((Activity) context).finish();
				}
			}else if(url.contains("nornetec/login")){//返回登陆页面
				isShow = true;
				if (context instanceof Activity) {
					Intent it = new Intent(context,RegisterActivity.class);
					it.putExtra("open_tag", "login");
					((Activity) context).startActivityForResult(it, 1001);
				}
				return isShow;
			}else if(url.contains("/roomType/m/t/info?") || url.contains("nornetec/roomTypeDetail?")){
				isShow = true;
				String str = "";
				// The info path is tested first, so it wins when both markers appear. For example,
				// ".../roomType/m/t/info?cityCode=010&hotelNo=5" leaves str as
				// "cityCode=010&hotelNo=5".
				if (url.contains("/roomType/m/t/info?")) {
					str = url.substring(url.indexOf("/roomType/m/t/info?")
							+ "/roomType/m/t/info?".length());
				} else {
					str = url.substring(url.indexOf("nornetec/roomTypeDetail?")
							+ "nornetec/roomTypeDetail?".length());
				}
				String[] params = str.split("&");
				RoomInfoParam ex = new RoomInfoParam();
				// Keys are matched by prefix; a missing key leaves its field unset, and a repeated
				// key overwrites the earlier value.
				for (int i = 0; i < params.length; i++) {
					if (params[i].startsWith("cityCode")) {
						ex.mCityCode = params[i].replace("cityCode=", "");
					}
					if (params[i].startsWith("hotelNo")) {
						ex.mHotelNo = params[i].replace("hotelNo=", "");
					}
					if (params[i].startsWith("roomTypeNo")) {
						ex.mRoomTypeNo = params[i].replace("roomTypeNo=", "");
					}
				}
				// Check-in is today (adding 0 leaves the date unchanged) and check-out is the next
				// day; a lenient Calendar rolls over month ends, e.g. Jan 31 becomes Feb 1.
				Calendar calendar = NornetecApplication.getCurrentTime();
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 0);
				ex.mCheckIntime = QTools.formatDate("yyyy-MM-dd",calendar.getTime());
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
				ex.mCheckOuttime = QTools.formatDate("yyyy-MM-dd",calendar.getTime());
				// Coordinates are cleared here; the caller's location travels separately under the
				// "location" extra.
				ex.lat = "";
				ex.lng = "";
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putParcelable("detail", ex);
				b.putParcelable("location", loc);
				intent.putExtras(b);
				intent.setClass(context, DetailActivity.class);
				context.startActivity(intent);
			}
		}
		return isShow;
	}
}
