/*
 * Maps string codes to display text through three static HashMaps filled in static initializers:
 * order status codes, channel codes, and channel logo mipmap resource IDs. The maps are separate,
 * so a code such as "11" means one thing as a status and another as a channel. Unknown keys return
 * an empty string for names and -1 for logos.
 */
package com.Nornetec.utils;

import android.text.TextUtils;

import com.Nornetec.R;

import java.util.HashMap;
import java.util.Map;

public class ChannelStatusName {

	private static Map<String, String> mStatusList = new HashMap<String, String>();

	public static String getStatusName(String key) {
		// A missing key or a null key gives an empty string; the map is read twice, once to test
		// the value and once to return it.
		return !TextUtils.isEmpty(mStatusList.get(key)) ? mStatusList.get(key) : "";
	}

	static {
		mStatusList.put("11", "全部");
		mStatusList.put("00", "待支付");
		mStatusList.put("01", "已支付");
		mStatusList.put("02", "已取消");
		mStatusList.put("03", "全额退款成功");
		mStatusList.put("04", "部分退款成功");
		mStatusList.put("05", "待入住");
		mStatusList.put("06", "在店");
		mStatusList.put("07", "已离店");
	}

	private static Map<String, String> mChannelList;

	public static String getChannelName(String key) {
		return !TextUtils.isEmpty(mChannelList.get(key)) ? mChannelList.get(key) : "";
	}

	static {

		// Class initialization runs the static initializers in source order before any static
		// method runs, so this assignment always comes before any getChannelName call.
		mChannelList = new HashMap<String, String>();

		mChannelList.put("0", "全部");
		mChannelList.put("1", "无渠道");
		mChannelList.put("2", "云栖客");
		mChannelList.put("3", "去哪儿网");
		mChannelList.put("4", "携程");
		mChannelList.put("5", "艺龙");
		mChannelList.put("6", "airbnb");
		mChannelList.put("7", "大众点评");
		mChannelList.put("8", "拉手网");
		mChannelList.put("9", "蚂蚁短租");
		mChannelList.put("10", "美团");
		mChannelList.put("11", "糯米网");
		mChannelList.put("12", "青芒果");
		mChannelList.put("13", "淘宝");
		mChannelList.put("14", "同程");
		mChannelList.put("15", "途家");
		mChannelList.put("16", "线下");
		mChannelList.put("17", "小猪短租");
		mChannelList.put("18", "游天下");
		mChannelList.put("19", "Agoda");
		mChannelList.put("20", "Booking");

	}

	private static Map<String, Integer> mImageLogoList;

	public static int getImageLogo(String key) {
		// The null check keeps an absent Integer from being unboxed; "0" has no entry and "1" is
		// stored as -1, so both return -1 like any unknown code.
		return mImageLogoList.get(key) == null ? -1 : mImageLogoList.get(key);
	}

	static {

		mImageLogoList = new HashMap<String, Integer>();

		mImageLogoList.put("1", -1);
		mImageLogoList.put("2", R.mipmap.ic_order_service_nornetec);
		mImageLogoList.put("3", R.mipmap.ic_order_service_qunar);
		mImageLogoList.put("4", R.mipmap.ic_order_service_xiecheng);
		mImageLogoList.put("5", R.mipmap.ic_order_service_yilong);
		mImageLogoList.put("6", R.mipmap.ic_order_service_airbnb);
		mImageLogoList.put("7", R.mipmap.ic_order_service_people);
		mImageLogoList.put("8", R.mipmap.ic_order_service_hands);
		mImageLogoList.put("9", R.mipmap.ic_order_service_ant);
		mImageLogoList.put("10", R.mipmap.ic_order_service_meituan);
		mImageLogoList.put("11", R.mipmap.ic_order_service_nuomi);
		mImageLogoList.put("12", R.mipmap.ic_order_service_qingmangguo);
		mImageLogoList.put("13", R.mipmap.ic_order_service_taobao);
		mImageLogoList.put("14", R.mipmap.ic_order_service_tongcheng);
		mImageLogoList.put("15", R.mipmap.ic_order_service_tujia);
		mImageLogoList.put("16", R.mipmap.ic_order_service_offline);
		mImageLogoList.put("17", R.mipmap.ic_order_service_pig);
		mImageLogoList.put("18", R.mipmap.ic_order_service_youtianxia);
		mImageLogoList.put("19", R.mipmap.ic_order_service_agoda);
		mImageLogoList.put("20", R.mipmap.ic_order_service_booking);

	}

}
